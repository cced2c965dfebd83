package com.dorvonex.activity;

import android.app.Activity;

/**
 * Base of the plain (non-fragment) screens: the login and account screens.
 */
public class BaseActivity extends Activity {
}
