// Stand-in for the Amazon In-App Purchasing SDK.
// Probed by name only (the class gate AdsBase.isClassRun); nothing else is used.
package com.amazon.device.iap;

public class ResponseReceiver {
}
