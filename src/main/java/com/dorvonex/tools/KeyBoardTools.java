/*
 * Hides or shows the soft keyboard for a given text view through the system input method service.
 */
package com.dorvonex.tools;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class KeyBoardTools {
	
	/**
	 * 隐藏输入法键盘
	 */
	public static void hideSoftInput(Context context,TextView editText){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view's window token is used, so the view must be attached to a window for the hide
		// to take effect.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	/**
	 * 显示输入法键盘
	 */
	public static void showSoftInput(Context context,TextView editText){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		editText.setFocusable(true);
		}
}
