/*
 * Checked exception whose optional detail message is passed straight to Exception.
 */
package com.talrolin.android.inapppurchase.util;

/**
 * Exception with an optional message.
 */
public class IabMessageException extends Exception {

	private static final long serialVersionUID = 1L;

	public IabMessageException() {
        super();
    }
    public IabMessageException(String message) {
        super(message);
    }
}
