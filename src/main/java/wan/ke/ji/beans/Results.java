/*
 * Generic response wrapper holding a data list, code, message and count.
 */
package wan.ke.ji.beans;

import java.util.List;

public class Results<T> {
	public int code;
	public List<T> data;
	public String msg;
	public int nums;
}
