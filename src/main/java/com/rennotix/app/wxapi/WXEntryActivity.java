/*
 * Entry activity for WeChat callbacks, taking all its behaviour from Umeng's WXCallbackActivity.
 */
package com.rennotix.app.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
