// Stand-in for Google Play services (auth): the account picker that GoogleSignInApi.getSignInIntent opens.
// It signs in at once (the stand-in has one account to offer) and finishes with the answer.
// The app declares it in its manifest.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;

public class SignInStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = GoogleSignInApi.signIn(getIntent());
        boolean signedIn = answer.getIntExtra(GoogleSignInApi.EXTRA_STATUS, -1) == CommonStatusCodes.SUCCESS;
        setResult(signedIn ? RESULT_OK : RESULT_CANCELED, answer);
        finish();
    }
}
