/*
 * Three constants whose names mirror the Java exception types SocketTimeoutException, IOException
 * and Exception.
 */
package wan.ke.ji.app;

/**定义请求网络的异常类型：超时、IO错误、其他异常
 *
 */
public enum ExceptionType {
	SocketTimeoutException,
	IOException,
	Exception
}
