// Stand-in for the Android Support Library's FragmentActivity.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {}
