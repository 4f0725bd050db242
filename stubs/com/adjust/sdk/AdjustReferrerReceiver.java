// Stand-in for the Adjust SDK.
// Probed by name only (the class gate AdsBase.isClassRun); nothing else is used.
package com.adjust.sdk;

public class AdjustReferrerReceiver {
}
