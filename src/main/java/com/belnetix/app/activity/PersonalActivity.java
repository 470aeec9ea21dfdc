/*
 * Shows the signed-in user's profile, lets them change the nickname and avatar, and offers
 * password change and logout. initM relies on the layout set in onCreate, since it looks up views
 * by id. It wires the header save button, the views and the image picker, then fetches the profile
 * to fill the fields. A picked image's local path is kept in the avatar view's tag, and
 * updateUserInfo reads it from there when saving. The confirm text opens a logout dialog rather
 * than saving; saving goes through the header's right button.
 */
package com.belnetix.app.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetix.R;
import com.belnetix.model.request.StatusModel;
import com.belnetix.model.request.UserInfoModel;
import com.belnetix.net.api.UserAPI;
import com.belnetix.util.GImageLoaderUtil;
import com.belnetix.util.GUserMsgUtil;
import com.belnetix.widget.GPickerImagePW;
import com.valsalio.mrmoandroidlib.http.request.MHttpResponseImpl;
import com.valsalio.mrmoandroidlib.util.MKeyboardUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;
import com.valsalio.mrmoandroidlib.widget.dialog.MDialog;
import com.valsalio.mrmoandroidlib.widget.image.CircleImageView;

public class PersonalActivity extends GActivity implements View.OnClickListener {

    /**
     * Besides showing the avatar, this view's tag carries the local path of a newly picked image,
     * which updateUserInfo reads back when saving.
     */
    private CircleImageView ivAvatar;
    private TextView tvUploadAvatar;
    private EditText etName;
    private EditText etNickname;
    private TextView tvAlterPwd;
    private TextView tvConfirm;
    /**
     * Created in initM before getUserInfo runs, so the first request always has a client.
     */
    private UserAPI userAPI;
    private GPickerImagePW gPickerImagePW;

    private void assignViews() {
        ivAvatar = (CircleImageView) findViewById(R.id.ivAvatar);
        tvUploadAvatar = (TextView) findViewById(R.id.tvUploadAvatar);
        etName = (EditText) findViewById(R.id.etName);
        etNickname = (EditText) findViewById(R.id.etNickname);
        tvAlterPwd = (TextView) findViewById(R.id.tvAlterPwd);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);

        ivAvatar.setOnClickListener(this);
        tvUploadAvatar.setOnClickListener(this);
        tvAlterPwd.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        // The username is shown but cannot be edited, and updateUserInfo never reads it; only the
        // nickname and avatar are sent.
        etName.setEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; initM depends on it, because every view lookup there would
        // fail without it.
        setContentView(R.layout.activity_personal);
    }

    @Override
    protected void initM() {
        super.initM();
        // title
        mHeaderViewAble.setTitle("完善资料");
        mHeaderViewAble.showRightView();
        mHeaderViewAble.setRightViewTitle("保存");
        // The header's right button is the save action for this screen.
        mHeaderViewAble.setOnClickRightViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the request starts so it does not cover the
                // progress indicator.
                MKeyboardUtil.hideKeyboard(v);
                updateUserInfo();
            }
        });

        // The order matters: views must exist before the picker listener or the profile callback
        // write into them, and userAPI must exist before getUserInfo uses it.
        assignViews();
        initPickerImageView();
        userAPI = new UserAPI(this);

        getUserInfo();
    }

    private void initPickerImageView() {
        gPickerImagePW = new GPickerImagePW(this);
        gPickerImagePW.setGPickerImageListener(new GPickerImagePW.GPickerImageListener() {
            @Override
            public void onPickerSuccess(String picPath) {
                // The tag is set before decoding, so the path is still sent on save even if the
                // preview cannot be shown.
                ivAvatar.setTag(picPath);
                try {
                    // The try only catches an exception thrown while decoding or displaying; on
                    // that path the view keeps its old picture.
                    ivAvatar.setImageBitmap(BitmapFactory.decodeFile(picPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result, whatever its request code, is passed on to the picker unfiltered.
        gPickerImagePW.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        MKeyboardUtil.hideKeyboard(v);
        switch (v.getId()) {
            case R.id.ivAvatar:
            case R.id.tvUploadAvatar:
                // The avatar and the upload text both open the same picker, anchored to the
                // activity's root view.
                gPickerImagePW.show(getMRootView());
                break;
            case R.id.tvAlterPwd:
                Intent intent = new Intent(getApplicationContext(), AlterPwdActivity.class);
                goActivity(intent);
                break;
            case R.id.tvConfirm:
                // Despite the confirm label, this view leads to logout after the user accepts the
                // dialog.
                showLogoutDialog();
                break;
        }
    }

    private void showLogoutDialog() {
        final MDialog mDialog = new MDialog(this);
        mDialog.setMsg("确定要退出当前用户？");
        mDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before logging out and closing, so it is not left
                // attached to a finishing activity.
                mDialog.dismiss();
                GUserMsgUtil.logout(getApplicationContext());
                finishActivity();
            }
        });
        mDialog.show();
    }

    private void getUserInfo() {
        userAPI.getUserInfo(UserInfoModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int type, Object object) {
                UserInfoModel userInfoModel = (UserInfoModel) object;
                // A missing response or result leaves the fields as laid out, with nothing saved
                // locally.
                if (MStringUtil.isObjectNull(userInfoModel) || MStringUtil.isObjectNull(userInfoModel.getResult())) {
                    return;
                }
                UserInfoModel.ResultEntity resultEntity = userInfoModel.getResult();
                etName.setText(resultEntity.getUsername());
                etNickname.setText(resultEntity.getNickname());
                GImageLoaderUtil.displayImage(ivAvatar, resultEntity.getHeadimgurl(),
                        GImageLoaderUtil.DefaultImageEnum.USER_AVATAR);
                // Keeps a local copy of the whole fetched model through GUserMsgUtil once the
                // views are filled.
                GUserMsgUtil.saveUserInfoModel(getApplicationContext(), userInfoModel);
            }

            @Override
            public void onPrepare() {
                super.onPrepare();
                // Progress is shown in onPrepare and hidden in onFinish, so the indicator is
                // paired with one request.
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }

    private void updateUserInfo() {
        String nickName = etNickname.getText().toString();
        String headImgPath = "";
        // The tag is empty until the picker succeeds; after a pick of, say, /sdcard/a.jpg, that
        // path is sent as headImgPath, otherwise the empty default is sent.
        if (!MStringUtil.isObjectNull(ivAvatar.getTag())) {
            headImgPath = (String) ivAvatar.getTag();
        }
        userAPI.updateUserInfo(nickName, headImgPath, StatusModel.class, new MHttpResponseImpl() {
            @Override
            public void onSuccessResult(int type, Object object) {
                MToastUtil.show(getApplicationContext(), "保存成功");
                // The screen closes only on success; on failure it stays open with the user's
                // edits intact.
                finishActivity();
            }

            @Override
            public void onPrepare() {
                super.onPrepare();
                showProgress();
            }

            @Override
            public void onFinishResult() {
                super.onFinishResult();
                hideProgress();
            }
        });
    }
}
