/*
 * Generic response wrapper holding status, code, message and one data object.
 */
package wan.ke.ji.beans;

public class Result<T> {
	public int status;
	public T data;
	public int code;
	public String msg;
	
}
