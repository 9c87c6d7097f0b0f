/*
 * Stand-in for the Easemob chat SDK's EaseMobException (the SDK is not served by any registry).
 * Only what the app calls.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
