/*
 * Shows a short-duration Toast of the given text, from either an Application or any Context.
 */
package com.dorvonex.utils;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void defaultToastShow(String value, Application app) {
	Toast.makeText(app, value, Toast.LENGTH_SHORT).show();
    }
    
    public static void defaultToastShow(String value, Context context) {
	Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
   }
}
