/*
 * Runs the second step of the master application. The user picks or takes a cover photo, which is
 * uploaded right away. The returned URL becomes the user's cover in the shared user info.
 * PhotoManager shows the picker dialog and, in onActivityResult, supplies the chosen file's path
 * for the upload. Next stays unclickable until an upload succeeds. After that the upload prompt is
 * hidden, the image is shown, and Next opens IntroduceActivity and closes this screen.
 */
package com.melribex.app.activity.mine.master;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melribex.app.MyApp;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.util.PhotoManager;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.vo.UserInfoVO;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JobPhotoActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_job_photo);
        setNavigationTitle(R.string.mine_dkui);
    }

    @Override
    public void init() {
        loader = ImageLoader.getInstance();
        imageOptions = ((MyApp) getApplicationContext()).getDefaultImageLoaderOptions();
    }

    @Override
    public void initView() {
        btnNext = (Button) findViewById(R.id.btnNext);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        tvImage = (TextView) findViewById(R.id.tvImage);
    }

    @Override
    public void initListener() {
        btnNext.setOnClickListener(this);
        tvImage.setOnClickListener(this);
        // Must follow setOnClickListener, which would otherwise leave Next clickable before any
        // photo has been uploaded.
        btnNext.setClickable(false);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvImage:
                photoManager.showGetPhotoDialog(this, "temp.png");
                break;
            case R.id.btnNext:
                showActivity(this, IntroduceActivity.class);
                finish();
                break;
        }
    }

    PhotoManager photoManager = new PhotoManager();
    private Bitmap map;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        map = photoManager.onActivityResult(this, requestCode, resultCode, data);
        // This runs for every activity result. An upload starts only when PhotoManager reports a
        // file path; otherwise nothing is sent.
        if (photoManager.getFilePath() == null) {
            return;
        }
        ArrayList<RequestParameter> photoList = new ArrayList<RequestParameter>();
        // Sends the local path as the "image" parameter with the extra true flag, using the "file"
        // method rather than GET or POST.
        photoList.add(new RequestParameter("image", photoManager.getFilePath(), true));
        startHttpRequest("file", "http://www.app-host.example/zxz/api/pictures/save.do", photoList, true, 1001);
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        try {
            JSONObject obj = new JSONObject(resultJson);
            // Only a SUCCESS reply that carries data.image_url changes anything. Other codes are
            // ignored without a message, and JSON errors are only printed. In both cases the
            // upload prompt stays visible for another try.
            if (obj.getString("code").equals("SUCCESS")) {
                String url = obj.getJSONObject("data").getString("image_url");
                UserInfoVO userInfoVO=getUserInfo();
                // The URL is stored now so that IntroduceActivity can send it as user_cover with
                // the application.
                userInfoVO.setUser_cover(url);
                setUserInfo(userInfoVO);
                tvImage.setVisibility(View.GONE);
                btnNext.setClickable(true);
                btnNext.setBackgroundResource(R.drawable.btn_login);
                PicassoUtils.displayImage(this, url, ivImage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private TextView tvImage;
    private ImageView ivImage;
    private Button btnNext;
    private DisplayImageOptions imageOptions;
    private ImageLoader loader;
}
