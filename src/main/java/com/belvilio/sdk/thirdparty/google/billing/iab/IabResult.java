package com.belvilio.sdk.thirdparty.google.billing.iab;

public class IabResult {
    public boolean isSuccess() { return false; }
    public int getResponse() { return 0; }
    public String getMessage() { return ""; }
}
