/*
 * Plain holder of a list of cached ids and a time string.
 */
package wan.ke.ji.bean;

import java.util.List;

public class DetailCache {
    public List<String> ids;
    public String time;
}
