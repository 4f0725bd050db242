// Stand-in for Firebase JobDispatcher.
// Probed by name only (the class gate AdsBase.isClassRun); nothing else is used.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
}
