/*
 * Builds a Umeng ShareAction limited to three platforms, fills in the title, text and link,
 * attaches a listener and opens the board. The outcome reaches the user only as a short toast for
 * success, error or cancel; nothing is returned to the caller.
 */
package com.melribex.app.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享: opens the Umeng share board (QQ, WeChat, Weibo) for a link; callers always pass an Activity.
 */
public class ShareUtils {

    private static ShareUtils instance;

    /**
     * Created on first call and reused afterward; the object holds no state.
     */
    public static ShareUtils getInstance() {
        if (instance == null) {
            instance = new ShareUtils();
        }
        return instance;
    }

    public void share(final Context activity, String title, String text, String url) {
        // The Context must really be an Activity, or this cast throws ClassCastException.
        new ShareAction((Activity) activity)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA)
                .withTitle(title)
                .withText(text)
                .withTargetUrl(url)
                .setCallback(new UMShareListener() {
                    // Each callback toasts with the Context passed to share, which the listener
                    // keeps until a result arrives.
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
                    }
                })
                .open();
    }
}
