/*
 * Generic server reply wrapper with status, code, message and a typed data field.
 */
package wan.ke.ji.bean;

/**
 * 基类
 *
 */
public class Result<T> {
	public int status;
    public int code;
	public T data;
    public String msg;

}
