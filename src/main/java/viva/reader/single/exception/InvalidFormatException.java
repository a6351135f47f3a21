/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package viva.reader.single.exception;

/**
 * 杂志数据格式不正确时抛出
 */
public class InvalidFormatException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidFormatException(String message) {
		super(message);
	}
}
