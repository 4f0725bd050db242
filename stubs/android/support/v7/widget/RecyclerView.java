// Stand-in for the Android Support Library's v7 RecyclerView (com.android.support:recyclerview-v7, an AAR).
// Probed by name only (AudienceNetworkApi's class gate).
package android.support.v7.widget;

/**
 * Not a View here; the support RecyclerView is a ViewGroup.
 */
public class RecyclerView {
}
