// Stand-in for the Play Install Referrer library (Adjust's dependency).
// Probed by name only (the class gate AdsBase.isClassRun); nothing else is used.
package com.android.installreferrer.commons;

public class InstallReferrerCommons {
}
