// Stand-in for Google Play services (auth): what a Google sign-in asks for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * In this stub the default requests neither id nor profile, unlike Google's DEFAULT_SIGN_IN,
     * which asks for both.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().build();

    final String serverClientId;
    final boolean requestProfile;
    final boolean requestEmail;
    final boolean requestId;

    private GoogleSignInOptions(Builder builder) {
        serverClientId = builder.serverClientId;
        requestProfile = builder.requestProfile;
        requestEmail = builder.requestEmail;
        requestId = builder.requestId;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean requestProfile;
        private boolean requestEmail;
        private boolean requestId;

        /**
         * Private in this stub, while Google's no-argument Builder is public.
         */
        private Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            requestProfile = options.requestProfile;
            requestEmail = options.requestEmail;
            requestId = options.requestId;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestProfile() {
            requestProfile = true;
            return this;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public Builder requestId() {
            requestId = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(this);
        }
    }
}
