package com.dornelio.wifisignalstrength.inapp;

/**
 * EXCEPTION: Thrown when something went wrong in the in-App Billing process.
 */
public class IabException extends Exception {
    /**
     * The billing result this exception signals. Its message becomes the exception message.
     */
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        // r must not be null, since its message is read here.
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * Returns the IAB result (error) that this exception signals.
     */
    public IabResult getResult() {
        return mResult;
    }
}
