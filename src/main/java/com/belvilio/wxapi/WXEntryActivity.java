package com.belvilio.wxapi;

import android.app.Activity;

public class WXEntryActivity extends Activity {
}
