// Stand-in for Google Play services.
// Probed by name only (the class gate AdsBase.isClassRun); nothing else is used.
package com.google.android.gms.auth.api.phone;

public class SmsRetrieverClient {
}
