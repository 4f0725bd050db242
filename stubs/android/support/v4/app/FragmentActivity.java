// Stand-in for the Android Support Library's v4 FragmentActivity (com.android.support:support-v4, an AAR).
// Only the type is used: GoogleLoginAct casts its host to it for GoogleApiClient.Builder.enableAutoManage.
package android.support.v4.app;

import android.app.Activity;

/**
 * Empty, unlike the support class, which manages fragments.
 */
public class FragmentActivity extends Activity {
}
