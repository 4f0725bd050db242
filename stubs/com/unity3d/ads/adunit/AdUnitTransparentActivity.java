// Stand-in for Unity Ads.
// Probed by name only (the class gate AdsBase.isClassRun); nothing else is used.
package com.unity3d.ads.adunit;

public class AdUnitTransparentActivity {
}
