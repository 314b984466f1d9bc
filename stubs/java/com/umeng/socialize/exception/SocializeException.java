/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.exception.SocializeException
 * (the error handed to UMAuthListener.onError). Written from the project's callers only.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SocializeException(String message) {
		super(message);
	}
}
