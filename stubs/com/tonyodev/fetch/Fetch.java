// Stand-in for Fetch (the download library Vungle needs).
// Probed by name only (the class gate AdsBase.isClassRun); nothing else is used.
package com.tonyodev.fetch;

public class Fetch {
}
