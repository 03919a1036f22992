/*
 * Runs once at process start to prepare shared state for every screen. It stores itself in a
 * static field and installs a process-wide cookie manager. When a saved login exists, it puts that
 * login's token back as a cookie for the API host, then configures the image loader. Screens and
 * adapters later read the default image options and the fade-in listener from here.
 * getDefaultParms reads the same saved login record to build a token query suffix.
 */
package com.melribex.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.net.HttpRequestThread;
import com.melribex.app.util.preference.PreferencesUtils;
import com.melribex.app.vo.LoginUserVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.simple.BaseJson;

public class MyApp extends Application {

    /**
     * Set in onCreate; getInstance returns null, and getDefaultParms has no context, until that
     * has run.
     */
    private static MyApp instance;

    private DisplayImageOptions defaultOptions;

    /**
     * One listener shared by every screen and adapter. It fades a view in over 500 ms only the
     * first time a given URI loads with a bitmap, so rows that show an image seen before appear at
     * once.
     */
    private ImageLoadingListener animateFirstListener = new SimpleImageLoadingListener() {
        private final Set<String> displayed = Collections.synchronizedSet(new HashSet<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null && displayed.add(imageUri)) {
                FadeInBitmapDisplayer.animate((ImageView) view, 500);
            }
        }
    };

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 会话是服务器设的 cookie；重启后放回保存的登录令牌，与 login.do 设的一样
        CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        // As the default handler it makes HttpURLConnection store and send cookies for every
        // request in the process. BaseActivity.setLoginUserVO casts it back to CookieManager to
        // clear them on logout.
        CookieHandler.setDefault(cookieManager);
        LoginUserVO login = (LoginUserVO) BaseJson.parser(TypeToken.get(LoginUserVO.class),
                new PreferencesUtils(this).getString("preference_login_user_info", ""));
        // The cookie is registered for the host that HttpRequestThread.target resolves, so it
        // follows a server.url override. Path "/" and version 0 send it with every request to that
        // host.
        if (login != null && login.getYjzx_token() != null) {
            HttpCookie token = new HttpCookie("yjzx_token", login.getYjzx_token());
            token.setPath("/");
            token.setVersion(0);
            try {
                URI uri = new URI(HttpRequestThread.target("http://www.app-host.example/zxz/api/user/login.do"));
                token.setDomain(uri.getHost());
                cookieManager.getCookieStore().add(uri, token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One placeholder drawable covers loading, empty URI and failure; images are cached in
        // memory and on disk and rotated by their EXIF data.
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_image_loading_round)
                .showImageForEmptyUri(R.drawable.bg_image_loading_round)
                .showImageOnFail(R.drawable.bg_image_loading_round)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions).build());
    }

    public DisplayImageOptions getDefaultImageLoaderOptions() {
        return defaultOptions;
    }

    public ImageLoadingListener getAnimateFirstListener() {
        return animateFirstListener;
    }

    /**
     * 网页 URL 后面追加的默认参数（登录令牌），接在已有的查询串之后
     */
    public static String getDefaultParms(boolean append) {
        // Reads the saved login fresh on each call, so it reflects the latest login or logout.
        // Example: append true with token "t1" gives "&yjzx_token=t1"; append false with no saved
        // token gives "?yjzx_token=". Needs onCreate to have set instance.
        LoginUserVO vo = (LoginUserVO) BaseJson.parser(TypeToken.get(LoginUserVO.class),
                new PreferencesUtils(instance).getString("preference_login_user_info", ""));
        return (append ? "&" : "?") + "yjzx_token=" + (vo == null || vo.getYjzx_token() == null ? "" : vo.getYjzx_token());
    }

    /** 1 手机 2 QQ 3 微信 4 微博 */
    public void setLoginType(int type) {
        new PreferencesUtils(this).putInt("login_type", type);
    }
}
