/*
 * Wraps View.postOnAnimation so the API 16 call sits in a @TargetApi class.
 */
package com.dorvonex.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    
    public static void postOnAnimation(View view, Runnable r){
        view.postOnAnimation(r);
    }
}
