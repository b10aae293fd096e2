/*
 * The constructor appends the code to the message, so IabResult(3, "Billing service unavailable on
 * device.") gives "Billing service unavailable on device. (response: 3)". isSuccess compares the
 * code with IabHelper's OK constant.
 */
package com.dornelio.wifisignalstrength.inapp;

/**
 * The outcome of an in-app billing operation: the store's response code (0 is success, negative
 * codes are IabHelper's own errors) and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
