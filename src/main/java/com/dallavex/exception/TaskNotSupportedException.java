/*
 * Unchecked exception type with only the implicit no-argument constructor.
 */
package com.dallavex.exception;

public class TaskNotSupportedException extends RuntimeException {

	private static final long serialVersionUID = 1912363420923895117L;

}
