/*
 * Plain holder for cached special and news ids, a time value, main images and per-id image URL
 * maps.
 */
package wan.ke.ji.bean;

import java.util.List;
import java.util.Map;

public class CacheBean {
    public List<String> specialIds;
    public List<String> newsIds;
    public long time;
    public Map<String,List<String>> id_urls;
    public List<String> mainImages;
    public Map<String,Map<String,String>> id_url_srcs;
}
