// Stand-in for Moat analytics (the measurement library Vungle needs).
// Probed by name only (the class gate AdsBase.isClassRun); nothing else is used.
package com.moat.analytics.mobile.vng;

public class MoatFactory {
}
