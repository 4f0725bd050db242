// Stand-in for Login with Amazon: an authorization the user cancelled. The stand-in's sign-in is never
// cancelled; only the type is used (AuthorizeListener.onCancel).
package com.amazon.identity.auth.device.api.authorization;

public class AuthCancellation {
}
