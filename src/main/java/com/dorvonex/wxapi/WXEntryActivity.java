/*
 * An empty subclass; all its behavior is inherited from WXCallbackActivity.
 */
package com.dorvonex.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
