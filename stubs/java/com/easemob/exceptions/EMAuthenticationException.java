/*
 * Stand-in for the Easemob chat SDK's EMAuthenticationException (the SDK is not served by any
 * registry): a failed login. Only what the app calls.
 */
package com.easemob.exceptions;

public class EMAuthenticationException extends EaseMobException {
	private static final long serialVersionUID = 1L;

	public EMAuthenticationException(String message) {
		super(message);
	}
}
