// Stand-in for Firebase.
// Probed by name only (the class gate AdsBase.isClassRun); nothing else is used.
package com.google.firebase.iid.internal;

public class FirebaseInstanceIdInternal {
}
