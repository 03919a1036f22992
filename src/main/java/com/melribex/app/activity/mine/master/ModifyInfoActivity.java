/*
 * Lets the user edit their profession, cover image and description, starting from the stored user
 * info when the screen fills its values. Picking a cover goes through PhotoManager's dialog, and
 * the returned file is uploaded with request code SAVE_PHOTO; the server's image_url then replaces
 * coverURL and the preview. The profession comes back from JobListActivity through
 * onActivityResult. Committing posts all three fields with UPDATA_MASTER, and only a SUCCESS reply
 * copies them into the stored user info and closes the screen.
 */
package com.melribex.app.activity.mine.master;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.util.PhotoManager;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.vo.UserInfoVO;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyInfoActivity extends BaseActivity {

    private ImageView ivCover;
    private Button btnProfession;
    private EditText edtDesc;
    private Button btnCover;
    private Button btnCommit;

    //工具
    private PhotoManager photoManager;
    /**
     * Profession to submit: it starts as the stored value and is replaced by the value picked in
     * JobListActivity.
     */
    private String strProfession;
    /**
     * Cover URL to submit: it is set from stored info in initValue and overwritten by each
     * successful upload.
     */
    private String coverURL = "";

    /**
     * Request codes passed to startHttpRequest and matched in onCallbackFromThread to tell the
     * upload reply from the update reply.
     */
    private static final int SAVE_PHOTO = 1001;
    private static final int UPDATA_MASTER = 1002;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_modify_info);
    }

    @Override
    public void init() {
        photoManager = new PhotoManager();
    }

    @Override
    public void initView() {
        ivCover = (ImageView) findViewById(R.id.ivCover);
        btnProfession = (Button) findViewById(R.id.btnProfession);
        edtDesc = (EditText) findViewById(R.id.edtDesc);
        btnCover = (Button) findViewById(R.id.btnCover);
        btnCommit = (Button) findViewById(R.id.btnCommit);
    }

    @Override
    public void initListener() {
        btnProfession.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        btnCover.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        PicassoUtils.displayImage(this, getUserInfo().getUser_cover(), ivCover);
        btnProfession.setText(getUserInfo().getUser_profession());
        strProfession = getUserInfo().getUser_profession();
        edtDesc.setText(getUserInfo().getUser_desc());
        // Seeding the stored cover here means a commit without a new upload resends the current
        // cover instead of an empty value.
        coverURL = getUserInfo().getUser_cover();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnCommit:
                saveTeacher();
                break;
            case R.id.btnCover:
                photoManager.showGetPhotoDialog(context, "temp.png");
                break;
            case R.id.btnProfession:
                // 2001 is the request code used for the profession picker.
                showActivityForResult(this, JobListActivity.class, 2001, null);
                break;
        }
    }

    //保存讲师
    private void saveTeacher() {
        ArrayList<RequestParameter> teacherList = new ArrayList<>();
        teacherList.add(new RequestParameter("user_profession", strProfession));
        // If nothing was loaded or uploaded, fall back to the stored cover again before building
        // the request.
        if (TextUtils.isEmpty(coverURL)) {
            coverURL = getUserInfo().getUser_cover();
        }
        teacherList.add(new RequestParameter("user_cover", coverURL));
        teacherList.add(new RequestParameter("user_desc", "" + edtDesc.getText().toString()));
        startHttpRequest("POST", "http://www.app-server.example/zxz/api/teacher/update_teacher.do", teacherList, true, UPDATA_MASTER);
    }


    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        switch (resultCode) {
            case SAVE_PHOTO:
                try {
                    JSONObject obj = new JSONObject(resultJson);
                    // Only a SUCCESS code replaces coverURL. Any other reply keeps the previous
                    // cover, and a malformed body is only logged by the catch.
                    if (obj.getString("code").equals("SUCCESS")) {
                        coverURL = obj.getJSONObject("data").getString("image_url");
                        PicassoUtils.displayImage(this, coverURL, ivCover);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case UPDATA_MASTER:
                try {
                    JSONObject obj = new JSONObject(resultJson);
                    // Local user info changes only after the server accepts the update, so a
                    // failed commit leaves the stored values unchanged and the screen open.
                    if (obj.getString("code").equals("SUCCESS")) {
                        UserInfoVO vo = getUserInfo();
                        vo.setUser_cover(coverURL);
                        vo.setUser_desc("" + edtDesc.getText().toString());
                        vo.setUser_profession(strProfession);
                        setUserInfo(vo);
                        showToast("修改成功");
                        this.finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to PhotoManager first, so that it can record the image path
        // read further down.
        photoManager.onActivityResult(context, requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: " + photoManager.getFilePath());
        // The branch depends on the result code. 2001 reads the chosen profession from the "pro"
        // extra, and any other result is treated as a possible photo.
        switch (resultCode) {
            case 2001:
                strProfession = data.getExtras().getString("pro");
                btnProfession.setText(strProfession);
                break;
            default:
                // No file path means no photo was produced, so nothing is uploaded.
                if (photoManager.getFilePath() == null) {
                    break;
                }
                ArrayList<RequestParameter> photoList = new ArrayList<>();
                // The picked file is sent as the "image" part with the "file" request method. The
                // reply carries the new image_url handled under SAVE_PHOTO.
                photoList.add(new RequestParameter("image", photoManager.getFilePath(), true));
                startHttpRequest("file", "http://www.app-server.example/zxz/api/pictures/save.do", photoList, true, "上传中", SAVE_PHOTO);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
