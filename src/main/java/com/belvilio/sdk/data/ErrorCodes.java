/*
 * Declares the SDK's error values as public static ErrorInfo constants, each pairing a code with a
 * message, plus a reverse lookup from a code to its message. getMessage finds constants by
 * reflecting over the class's public fields, so any public static ErrorInfo field added here is
 * found without registering it anywhere. Every code declared here differs from the others, so at
 * most one constant matches a lookup. Callers may pair a constant's code with a message of their
 * own, as the splash control does with DEFAULT's code.
 */
package com.belvilio.sdk.data;

/**
 * Error values the SDK hands to its callbacks. Codes are negative and grouped by platform; the
 * Facebook codes -5108, -5110 and -5111 and the Google billing codes -6006 to -6009 are built
 * where they occur.
 */
public class ErrorCodes {

    /**
     * An immutable error: a code and a message.
     */
    public static class ErrorInfo {
        /**
         * Both fields are final and set only in the constructor, so the shared constants stay the
         * same for every caller that reads them.
         */
        private final int code;
        private final String message;

        /**
         * Nothing is checked: a null message is stored as given and later prints as "null" in
         * toString.
         */
        public ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            // For example, NOT_INITIALIZED prints as "-1001 : Not initialized".
            return code + " : " + message;
        }
    }

    // general
    public static final ErrorInfo DEFAULT = new ErrorInfo(-1, "Error");
    /**
     * General failures run from -1001 upward in magnitude; DEFAULT (-1) is the catch-all code.
     */
    public static final ErrorInfo NOT_INITIALIZED = new ErrorInfo(-1001, "Not initialized");
    public static final ErrorInfo NOT_SUPPORTED = new ErrorInfo(-1002, "Not supported");
    public static final ErrorInfo LOGIN_FAILED = new ErrorInfo(-1003, "Login failed");
    public static final ErrorInfo PERMISSION_DENIED = new ErrorInfo(-1004, "Permission denied");

    // server
    public static final ErrorInfo NO_RESPONSE = new ErrorInfo(-6001, "No response from server");

    // Facebook
    public static final ErrorInfo SDK_NOT_INTEGRATED = new ErrorInfo(-5100, "Facebook SDK not integrated");
    /**
     * Facebook errors take -5100 through -5107 here.
     */
    public static final ErrorInfo ACCESS_TOKEN_NULL = new ErrorInfo(-5101, "Facebook access token is null");
    public static final ErrorInfo MESSENGER_DIALOG_UNAVAILABLE = new ErrorInfo(-5102, "Messenger dialog cannot be shown");
    public static final ErrorInfo SHARE_DIALOG_UNAVAILABLE = new ErrorInfo(-5103, "Facebook share dialog cannot be shown");
    public static final ErrorInfo SHARE_URL_EMPTY = new ErrorInfo(-5104, "Share url is empty");
    public static final ErrorInfo SHARE_RESULT_NULL = new ErrorInfo(-5105, "Share result is null");
    public static final ErrorInfo SHARE_MEDIA_LIMIT_EXCEEDED = new ErrorInfo(-5106, "Too many photos and videos to share");
    public static final ErrorInfo SHARE_BITMAP_MISSING = new ErrorInfo(-5107, "No bitmap to share");

    // Twitter
    public static final ErrorInfo CLASS_CHECK_FAILED = new ErrorInfo(-5200, "Twitter kit not integrated");
    /**
     * Twitter errors take -5200 through -5204.
     */
    public static final ErrorInfo AUTH_TOKEN_EMPTY = new ErrorInfo(-5201, "Twitter auth token is empty");
    public static final ErrorInfo REQUEST_EMAIL_FAILED = new ErrorInfo(-5202, "Twitter email request failed");
    public static final ErrorInfo COMPOSE_INTENT_FAILED = new ErrorInfo(-5203, "Tweet composer cannot be opened");
    public static final ErrorInfo SHARE_FAILED = new ErrorInfo(-5204, "Tweet failed");

    // Google; PLAY_SERVICES_UNAVAILABLE is also the request code of the Play services dialog, so
    // it stays a positive 16-bit value.
    public static final ErrorInfo LIBRARY_MISSING = new ErrorInfo(-5300, "Google libraries missing");
    public static final ErrorInfo PLAY_SERVICES_UNAVAILABLE = new ErrorInfo(9000, "Google Play services unavailable");
    /**
     * The Google sign-in errors continue at -5302, after LIBRARY_MISSING at -5300.
     */
    public static final ErrorInfo GOOGLE_SIGN_IN_NO_RESULT = new ErrorInfo(-5302, "Google sign-in gave no result");
    public static final ErrorInfo GOOGLE_WRONG_REQUEST_CODE = new ErrorInfo(-5303, "Google sign-in wrong request code");
    public static final ErrorInfo GOOGLE_SIGN_IN_FAILED = new ErrorInfo(-5304, "Google sign-in failed");
    public static final ErrorInfo GOOGLE_NETWORK_ERROR = new ErrorInfo(-5305, "Google sign-in network error");
    public static final ErrorInfo GOOGLE_INTERNAL_ERROR = new ErrorInfo(-5306, "Google sign-in internal error");
    public static final ErrorInfo GOOGLE_DEVELOPER_ERROR = new ErrorInfo(-5307, "Google sign-in configuration error (check AndroidManifest.xml)");
    public static final ErrorInfo GOOGLE_UNKNOWN_ERROR = new ErrorInfo(-5308, "Google sign-in unknown error");
    public static final ErrorInfo GOOGLE_SILENT_SIGN_IN_FAILED = new ErrorInfo(-5309, "Google silent sign-in failed");

    // WeChat
    public static final ErrorInfo notAllowed = new ErrorInfo(-5500, "WeChat SDK not integrated");
    /**
     * The WeChat constants use lower camel names, but they are still public static fields, so
     * getMessage finds them like the rest.
     */
    public static final ErrorInfo apiNull = new ErrorInfo(-5501, "WeChat api not created");
    public static final ErrorInfo invalidParam = new ErrorInfo(-5502, "Invalid parameter");
    public static final ErrorInfo authDenied = new ErrorInfo(-5503, "WeChat auth denied");
    public static final ErrorInfo commError = new ErrorInfo(-5504, "WeChat common error");
    public static final ErrorInfo sentFailed = new ErrorInfo(-5505, "WeChat send failed");
    public static final ErrorInfo unsupported = new ErrorInfo(-5506, "WeChat unsupported");
    public static final ErrorInfo banned = new ErrorInfo(-5507, "WeChat banned");
    public static final ErrorInfo unknown = new ErrorInfo(-5508, "WeChat unknown error");

    /**
     * The message of a code that this class holds, or "" for any other code.
     */
    public static String getMessage(int code) {
        // getFields returns only public fields, in no guaranteed order; because the codes here
        // never repeat, that order cannot change the result.
        for (java.lang.reflect.Field field : ErrorCodes.class.getFields()) {
            try {
                // Every field of this class is static, so get takes null as its target. For
                // example, getMessage(-5305) returns "Google sign-in network error".
                Object value = field.get(null);
                if (value instanceof ErrorInfo && ((ErrorInfo) value).getCode() == code) {
                    return ((ErrorInfo) value).getMessage();
                }
            } catch (IllegalAccessException ignored) {
                // public fields only
            }
        }
        // Codes not held as fields here, such as the Facebook -5108 or the billing -6006, fall
        // through to this empty string.
        return "";
    }
}
