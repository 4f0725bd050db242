package com.belvilio.sdk.thirdparty.google.billing.iab;

/**
 * The outcome of a billing operation: the Play response code (0 = OK) or one of IabHelper's own
 * negative codes, with a message.
 */
public class IabResult {
    /**
     * Play's codes are zero or positive; IabHelper's own codes are negative.
     */
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    /**
     * Only 0 counts, so a cancel (1 or -1005) is a failure too.
     */
    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "IabResult: " + response + " " + message;
    }
}
