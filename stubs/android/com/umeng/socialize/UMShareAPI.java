// Stand-in for Umeng Social 6.x com.umeng.socialize.UMShareAPI (third-party sign-in). No network, no keys:
// QQ and Sina sign in at once as a test identity made from the platform name; WeChat goes, as with the real
// SDK, through a WeChat SendAuth request whose answer reaches the app's wxapi.WXEntryActivity.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    /** Action 0 (token) with access_token and expires_in. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (platform == SHARE_MEDIA.WEIXIN) {
            WXAPIFactory.createWXAPI(activity, null).sendReq(new SendAuth.Req());
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("access_token", "test-" + platform + "-token");
        data.put("expires_in", "7776000");
        listener.onComplete(platform, 0, data);
    }

    /** Action 2 (profile) with screen_name and profile_image_url; Sina also as JSON in "result". */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String name = platform + " test user";
        Map<String, String> data = new HashMap<>();
        data.put("screen_name", name);
        data.put("profile_image_url", "");
        if (platform == SHARE_MEDIA.SINA) {
            data.put("result", "{\"screen_name\":\"" + name + "\",\"profile_image_url\":\"\"}");
        }
        listener.onComplete(platform, 2, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
