package com.talrolin.android.inapppurchase.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabResultException has an associated IabResult.
 * To get the IAB result that caused this exception to be thrown, 
 * call {@link #getResult()}.
 */
public class IabResultException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Set in the two-argument constructor, which every other constructor delegates to.
	 */
	IabResult result;

    /**
     * Constructor that takes an IAB result.
     * 
     * @param r IAB result
     */
    public IabResultException(IabResult r) {
        // Delegates with no cause.
        this(r, null);
    }

    /**
     * Constructor that takes an IAB result plus additional message.
     * 
     * @param response in-app billing response
     * @param message additional message
     */
    public IabResultException(int response, String message) {
        // Wraps the response code and message in a new IabResult.
        this(new IabResult(response, message));
    }

    /**
     * Constructor that takes an IAB result, plus the exception that triggered it.
     * 
     * @param r IAB result
     * @param cause exception that is wrapped
     */
    public IabResultException(IabResult r, Exception cause) {
        // r must be non-null, since its message is read here; the exception message is that
        // result's message.
        super(r.getMessage(), cause);
        this.result = r;
    }

    /**
     * Constructor that takes in-app billing response, additional message, and a wrapped
     * exception.
     * 
     * @param response in-app billing response
     * @param message additional message
     * @param cause wrapped exception
     */
    public IabResultException(int response, String message, Exception cause) {
        // Builds the IabResult first, then delegates with the cause.
        this(new IabResult(response, message), cause);
    }

    /**
     * Returns the IAB result that resulted in this exception.
     * 
     * @return the IabResult that resulted in this exception being thrown.
     */
    public IabResult getResult() { 
    	return result; 
    }
}
