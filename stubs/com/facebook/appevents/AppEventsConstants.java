// Stand-in for the Facebook SDK (app events): the standard event and parameter names.
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";
    public static final String EVENT_NAME_PURCHASED = "fb_mobile_purchase";
}
