/*
 * Collects a post's text and picked photos, then publishes them in a chain of requests. Each photo
 * is uploaded alone, and the next upload only starts from the previous upload's callback. The
 * returned image URLs are joined with commas, and the post request with that string is sent only
 * after the last upload succeeds. The grid adapter holds the picked images, and PhotoManager
 * delivers new picks through onActivityResult. The send button and the network callback share
 * uploadImageList, uploadCount, imagePaths and content, and each send resets these.
 */
package com.melribex.app.activity.friendcircle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.activity.friendcircle.adapter.FriendCircleImageAdapter;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.DialogUtil;
import com.melribex.app.util.PhotoManager;
import com.melribex.app.vo.ImageVO;
import com.melribex.app.vo.UploadImageVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 说说添加界面
 */
public class FriendCircleAddActivity extends BaseActivity {

    /**
     * onCallbackFromThread uses these codes to tell which request a response belongs to.
     */
    private final int REQUEST_UPLOAD_IMAGE_CODE = 10001;//上传图片接口请求码
    private final int REQUEST_SEND_POST_CODE = 10002;//发布说说接口请求码

    private String content;
    private EditText content_tv;
    private GridView gridView;

    private FriendCircleImageAdapter adapter;
    /**
     * Snapshot of the adapter's list, taken when send is pressed; uploadCount indexes into it
     * while the chain runs.
     */
    private List<ImageVO> uploadImageList;

    /**
     * Bitmap from the last photo pick; it is recycled before the next pick result replaces it.
     */
    private Bitmap bmp;
    private PhotoManager photoManager;
    /**
     * Server image URLs joined with commas during the chain; e.g. uploads returning a then b give
     * "a,b".
     */
    private String imagePaths = "";
    /**
     * Index of the image whose upload is in flight, and also the count of uploads that have
     * succeeded.
     */
    private int uploadCount = 0;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_friend_circle_add);
    }

    @Override
    public void init() {
        photoManager = new PhotoManager();
    }

    @Override
    public void initView() {
        content_tv = (EditText) findViewById(R.id.content_tv);

        gridView = (GridView) findViewById(R.id.grid_view);
    }

    @Override
    public void initListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // The last cell acts as the add tile only while the adapter reports the add
                // column; e.g. 3 images plus the add cell give a count of 4, so position 3 opens
                // the photo dialog.
                if (position == adapter.getCount() - 1 && adapter.isAddCol()) {
                    photoManager.showGetPhotoDialog(context, "temp.png");
                } else {
                    final ImageVO vo = (ImageVO) gridView.getItemAtPosition(position);
                    // Choice 0 previews the image; choice 1 removes it from the adapter at the
                    // captured position.
                    DialogUtil.showImageEditDialog(context, new DialogUtil.OnCallBackListener() {
                        @Override
                        public void onCallBack(int which, Object object) {
                            switch (which) {
                                case 0:
                                    DialogUtil.showImageDialog(context, vo.getImage_url(), null);
                                    break;
                                case 1:
                                    adapter.remove(position);
                                    gridView.invalidateViews();
                                    break;
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initValue() {
        setNavigationTitle("发布说说");
        setNavigationRightButton(R.string.friend_circle_send, R.color.text_navigation);
        adapter = new FriendCircleImageAdapter(context, gridView);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for every activity result, including cancelled ones, so the old bitmap is
        // always released first.
        releaseBtimap();
        bmp = photoManager.onActivityResult(context, requestCode, resultCode, data);
        // A null bitmap means no photo was produced, and nothing is added. The adapter keeps only
        // the file path, not the bitmap.
        if (bmp != null) {
            ImageVO vo = new ImageVO();
            vo.setImage_url(photoManager.getFilePath());
            adapter.addItem(vo);
        }
    }

    private void releaseBtimap() {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigation_right_btn:
                content = content_tv.getText().toString();
                uploadImageList = adapter.getDataList();
                // Sending is blocked only when both text and images are empty, so text-only and
                // image-only posts are allowed.
                if (TextUtils.isEmpty(content) && (uploadImageList == null || uploadImageList.size() == 0)) {
                    showToast("说说内容不能为空");
                } else {
                    showLoadingDialog();
                    // Resets the chain so that a retry after a failed upload starts again from the
                    // first image with no URLs.
                    imagePaths = "";
                    uploadCount = 0;
                    // With no images, the post goes out at once with an empty image_url.
                    if (uploadImageList == null || uploadImageList.size() <= uploadCount || uploadImageList.size() <= 0) {
                        requestSendPost();
                    } else {
                        requestUploadImage(uploadImageList.get(uploadCount).getImage_url());
                    }
                }
                break;

            default:
                break;
        }
    }

    /** 请求上传图片 */
    private void requestUploadImage(String path) {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("image", path, true));
        // The loading flag is false because onClick has already shown the dialog, and it must stay
        // up across the whole chain.
        startHttpRequest("file", "http://www.app.example/api/pictures/save.do", parameter, false, REQUEST_UPLOAD_IMAGE_CODE);
    }

    /** 请求发布说说 */
    private void requestSendPost() {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("post_content", content));
        parameter.add(new RequestParameter("image_url", imagePaths));
        startHttpRequest("POST", "http://www.app.example/api/feed/save.do", parameter, false, REQUEST_SEND_POST_CODE);
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        BaseResponseMessage brm = new BaseResponseMessage();
        try {
            switch (resultCode) {
                case REQUEST_UPLOAD_IMAGE_CODE:
                    // The result's image_url is the server's URL for the uploaded file, not the
                    // local path that was sent.
                    brm.parseResponse(resultJson, new TypeToken<UploadImageVO>() {
                    });
                    if (brm.isSuccess()) {
                        UploadImageVO vo = (UploadImageVO) brm.getResult();
                        // The first URL is stored without a leading comma.
                        if (TextUtils.isEmpty(imagePaths)) {
                            imagePaths = vo.getImage_url();
                        } else {
                            imagePaths += "," + vo.getImage_url();
                        }
                        uploadCount++;
                        // Starts the next upload from inside this callback so uploads run one at a
                        // time in list order. After the last one, the post is sent.
                        if (uploadCount < uploadImageList.size()) {
                            requestUploadImage(uploadImageList.get(uploadCount).getImage_url());
                        } else {
                            requestSendPost();
                        }
                    } else {
                        // A failed upload ends the chain. No post is sent, and the next press of
                        // send starts over from the first image.
                        dismissLoadingDialog();
                    }
                    break;
                case REQUEST_SEND_POST_CODE:
                    brm.parseResponse(resultJson, new TypeToken<UploadImageVO>() {
                    });
                    if (brm.isSuccess()) {
                        dismissLoadingDialog();
                        showToast("发布成功");
                        // RESULT_OK tells the starting screen that a post was published.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        dismissLoadingDialog();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
        }
    }
}
