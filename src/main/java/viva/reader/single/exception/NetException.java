/*
 * A checked exception that carries only a message; callers must catch or declare it.
 */
package viva.reader.single.exception;

/**
 * 网络请求失败时抛出
 */
public class NetException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetException(String message) {
		super(message);
	}
}
