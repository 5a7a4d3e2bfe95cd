// Stand-in for the arity expression library (org.javia.arity), written from this project's callers.
package org.javia.arity;

/**
 * Thrown when an expression or definition cannot be compiled. getMessage() returns message.
 */
public class SyntaxException extends Exception {

	private static final long serialVersionUID = 4101979465394815329L;

	public String message;
	/** The text that failed to compile, or null. */
	public String expression;
	/** Index in expression where the problem was found, or -1. */
	public int position = -1;

	public SyntaxException() {
	}

	public SyntaxException(String message, String expression, int position) {
		this.message = message;
		this.expression = expression;
		this.position = position;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "SyntaxException: " + message
				+ (expression != null ? " in '" + expression + "' at position " + position : "");
	}
}
