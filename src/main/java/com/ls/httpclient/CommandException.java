/*
 * Checked exception that carries only an ErrorType naming the kind of failure, with no message or
 * cause.
 */
package com.ls.httpclient;

public class CommandException extends Exception {

	private static final long serialVersionUID = -2300421187843251492L;
	private ErrorType errorType;

	public CommandException(ErrorType errorType){
		super();
		this.errorType = errorType;
	}


	public ErrorType getErrorType() {
		return this.errorType;
	}
}
