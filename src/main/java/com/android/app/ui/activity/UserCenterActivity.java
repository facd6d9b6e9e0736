/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday, bound phone
 * number and a copyable user ID. The profile comes from the LoginInfo extra or, if that is absent,
 * from a "userCenter" POST, and setupLoginInfo writes it into the views. Sex and birthday edits
 * come back through dialog listener callbacks that post "modifyUserInfo". Nickname and phone edits
 * go through child activities whose results are read from UserManager in onActivityResult. A new
 * avatar passes through camera, crop and upload using one temp file in the external cache dir, and
 * any successful edit sets isUserInfoModify so finish() returns RESULT_OK.
 */
package com.android.app.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.bean.LoginInfo;
import com.android.app.dialog.DateSelectWheelDialog;
import com.android.app.dialog.PictureSelectDialog;
import com.android.app.dialog.SexSelectDialog;
import com.android.app.http.EasyHttpEx;
import com.android.app.manager.UserManager;
import com.android.app.ui.widgets.ToolbarView;
import com.android.app.util.ToastCompat;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.ui.delegate.OnRefreshListener;
import com.sdk.lib.ui.widgets.LoadingView;
import com.sdk.lib.util.BarTextColorUtils;
import android.util.Base64;
import com.sdk.lib.util.FileUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.StatusBarUtil;
import com.sdk.lib.util.Util;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.subsciber.IProgressDialog;

import java.io.File;

/**
 * Acts as the listener for its own row clicks, the three selection dialogs, the toolbar back
 * button and the loading view's retry, so every user action lands in a method of this class.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener,
        DateSelectWheelDialog.DateSelectListener, PictureSelectDialog.PictureSelectListener,
        SexSelectDialog.SexSelectListener, ToolbarView.OnBackClickListener, OnRefreshListener {

    // 拍照后图片暂时文件名称
    private static final String FILE_NAME_HEAD_ICON_TEMP = "head_icon_temp_file.jpg";

    /**
     * Request codes 101 to 105 separate the camera, crop, gallery, nickname editor and phone
     * binding results in onActivityResult, so each must stay distinct from the others.
     */
    private static final int REQUEST_CODE_CAMERA = 101;

    private static final int REQUEST_CODE_PHOTO_CUT = 102;

    private static final int REQUEST_CODE_GALLERY = 103;

    private static final int REQUEST_CODE_MODIFY_NICK_NAME = 104;

    private static final int REQUEST_CODE_BIND_PHONE = 105;

    /**
     * 用户信息是否修改过，如果为true，那么通知调用方刷新用户信息
     */
    private boolean isUserInfoModify = false;

    /**
     * 拍照后存储的临时文件uri
     */
    private Uri mTempFileUri;

    private ImageView mProfileImage;

    private TextView mNickNameTv;

    private TextView mSexTv;

    private TextView mBirthdayTv;

    private TextView mPhoneNumberTv;

    private ImageView mPhoneNumberEnterIv;

    private TextView mUserIdTv;

    private LoadingView mLoadingView;

    /**
     * Profile shown on screen, set from the intent in getParams_2 or from the network in
     * requestLoginInfo; it stays null if neither delivers. Edit handlers patch single fields of it
     * after the server accepts a change.
     */
    private LoginInfo mLoginInfo;

    /**
     * Code for the runtime permission prompt, checked in onRequestPermissionsResult rather than
     * onActivityResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1001;

    /**
     * Starts the screen without asking for a result, so the RESULT_OK set in finish() reaches no
     * one. A null loginInfo makes initData fetch the profile itself.
     */
    public static void action(Context context, int from, int type, LoginInfo loginInfo) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra("loginInfo", loginInfo);
        context.startActivity(intent);
    }

    /**
     * Variant for callers that need to know whether anything changed: their onActivityResult gets
     * RESULT_OK under requestCode only after at least one successful edit.
     */
    public static void action(Activity activity, int requestCode, int from, int type, LoginInfo loginInfo) {
        Intent intent = new Intent(activity, UserCenterActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra("loginInfo", loginInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        BarTextColorUtils.StatusBarLightMode(this);
    }

    /**
     * Reads the LoginInfo parcel from the launch intent. A missing intent or extra leaves
     * mLoginInfo null, which initData treats as the cue to request the profile from the server.
     */
    @Override
    protected void getParams_2() {
        super.getParams_2();
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        mLoginInfo = (LoginInfo) intent.getParcelableExtra("loginInfo");
    }

    @Override
    public int getLayout() {
        return R.layout.activity_user_center;
    }

    @Override
    public void initView() {
        ToolbarView mToolbarView = findViewById(R.id.toolbar);
        mToolbarView.build(1, this);
        mToolbarView.setTitle(R.string.string_user_center_title);
        mToolbarView.setRes(R.color.color_fpsdk_background_white, R.drawable.ic_back, R.color.color_fpsdk_title);

        mProfileImage = findViewById(R.id.profile_image);
        mNickNameTv = findViewById(R.id.nick_name);
        mSexTv = findViewById(R.id.sex);
        mBirthdayTv = findViewById(R.id.birthday);
        mPhoneNumberTv = findViewById(R.id.phone_number);
        mPhoneNumberEnterIv = findViewById(R.id.phone_number_enter);
        mUserIdTv = findViewById(R.id.user_id);
        mLoadingView = findViewById(R.id.loading);
        mLoadingView.setOnRefreshListener(this);

        // The user ID is taken from UserManager rather than mLoginInfo, so it shows even before
        // any profile request returns. An empty ID leaves the layout's default text.
        String userId = UserManager.get().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            mUserIdTv.setText(userId);
        }

        findViewById(R.id.item_profile_image).setOnClickListener(this);
        findViewById(R.id.item_nick_name).setOnClickListener(this);
        findViewById(R.id.item_sex).setOnClickListener(this);
        findViewById(R.id.item_birthday).setOnClickListener(this);
        findViewById(R.id.item_phone_number).setOnClickListener(this);
        findViewById(R.id.item_user_id).setOnClickListener(this);

        mTempFileUri = Uri.parse("file://" + getExternalCacheDir() + "/" + FILE_NAME_HEAD_ICON_TEMP);

        initPhotoError();
    }

    /**
     * 重置 VmPolicy，使 file:// Uri 可以传给相机和裁剪页面
     */
    private void initPhotoError() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    @Override
    public void initData() {
        // Skips the network round trip when the launcher already passed a profile; in that case
        // the loading view is not touched.
        if (null != mLoginInfo) {
            setupLoginInfo();
        } else {
            requestLoginInfo();
        }
    }

    private void setupLoginInfo() {
        if (null != mLoginInfo) {
            // An empty icon URL keeps whatever avatar is currently displayed.
            if (!TextUtils.isEmpty(mLoginInfo.getIconUrl())) {
                ImageLoadUtil.getInstance(this).loadImageOval(mLoginInfo.getIconUrl(), mProfileImage);
            }

            mNickNameTv.setText(mLoginInfo.getNickName());
            setUserSex(mLoginInfo.getSex());
            mBirthdayTv.setText(mLoginInfo.getBirthday());

            // With no phone number, the row shows the 未绑定 placeholder in the system color with the
            // arrow visible, which invites the bind flow in onClick. A bound number uses the
            // summary color and hides the arrow with INVISIBLE, so the arrow keeps its space.
            if (TextUtils.isEmpty(mLoginInfo.getPhoneNumber())) {
                mPhoneNumberTv.setTextColor(getResources().getColor(R.color.color_fpsdk_background_system));
                mPhoneNumberTv.setText("未绑定");
                mPhoneNumberEnterIv.setVisibility(View.VISIBLE);
            } else {
                mPhoneNumberTv.setTextColor(getResources().getColor(R.color.color_fpsdk_summary_message));
                mPhoneNumberTv.setText(mLoginInfo.getPhoneNumber());
                mPhoneNumberEnterIv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Maps the sex code to a label: 1 gives 男, 2 gives 女, and anything else, such as 0, clears the
     * text.
     */
    private void setUserSex(int sex) {
        switch (sex) {
            case 1:
                mSexTv.setText("男");
                break;
            case 2:
                mSexTv.setText("女");
                break;
            default:
                mSexTv.setText("");
                break;
        }
    }

    /**
     * Fetches the profile with a parameterless "userCenter" POST. The loading view goes to state 1
     * before the call, to 2 on error, and to 0 after the views are filled. Its retry comes back
     * here through onRefresh.
     */
    private void requestLoginInfo() {
        mLoadingView.setState(1);
        addCompositeDisposable(EasyHttpEx.post("userCenter")
                .execute(new SimpleCallBack<LoginInfo>() {
                    @Override
                    public void onError(ApiException e) {
                        mLoadingView.setState(2);
                    }

                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        mLoginInfo = loginInfo;
                        setupLoginInfo();
                        mLoadingView.setState(0);
                    }
                }));
    }

    /**
     * Uploads whatever file sits at mTempFileUri's path, whether the crop or the gallery flow put
     * it there. A missing file stops with a toast before any request is built.
     */
    private void uploadUserIcon() {
        File tempFile = null;
        if (null != mTempFileUri) {
            tempFile = new File(mTempFileUri.getPath());
        }

        if (null == tempFile || !tempFile.exists()) {
            ToastCompat.makeText(this, "保存图片失败！", Toast.LENGTH_SHORT).show();
            return;
        }

        // The whole file is read into memory and sent as one Base64 string in the "icon" field.
        // NO_WRAP keeps the string free of line breaks. The crop step asks for 100x100 output,
        // which keeps this payload small.
        PostRequest postRequest = EasyHttpEx.post("uploadUserIcon")
                .params("icon", Base64.encodeToString(FileUtil.readByteFromFile(tempFile.getAbsolutePath()),
                        Base64.NO_WRAP));

        addCompositeDisposable(
                postRequest.execute(new ProgressDialogCallBack<LoginInfo>(mProgressDialog, true, false) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        ToastCompat.makeText(UserCenterActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        // Success is recognised only by a non-empty icon URL in the response. An
                        // empty URL is reported as a failed upload and no state is changed.
                        if (!TextUtils.isEmpty(loginInfo.getIconUrl())) {
                            ToastCompat.makeText(UserCenterActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();

                            // 更新本地化头像
                            UserManager.get().updateLoginInfo(loginInfo);
                            // The full response is handed to UserManager, while mLoginInfo takes
                            // only the icon URL so its other fields are kept.
                            if (null != mLoginInfo) {
                                mLoginInfo.setIconUrl(loginInfo.getIconUrl());
                            }
                            ImageLoadUtil.getInstance(UserCenterActivity.this).loadImageOval(loginInfo.getIconUrl(), mProfileImage);
                            // Sent only after a successful upload, so local listeners for this
                            // action reload the avatar only when it really changed.
                            LocalBroadcastManager.getInstance(UserCenterActivity.this).sendBroadcast(new Intent("ACTION_LOCAL_BROADCAST_MODIFY_USER_ICON"));
                            isUserInfoModify = true;
                        } else {
                            ToastCompat.makeText(UserCenterActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Runs the base completion only while the activity is alive, since the
                        // progress dialog it handles belongs to this activity.
                        if (!isDestroy()) {
                            super.onCompleted();
                        }
                    }
                })
        );
    }

    /**
     * Creates a new ProgressDialog on every getDialog call. The avatar, sex and birthday requests
     * share it, and their callbacks control when it is shown and dismissed.
     */
    private IProgressDialog mProgressDialog = new IProgressDialog() {
        @Override
        public Dialog getDialog() {
            ProgressDialog dialog = new ProgressDialog(UserCenterActivity.this);
            dialog.setMessage("正在修改，请稍后");
            return dialog;
        }
    };

    /**
     * Posts the new sex code as text to "modifyUserInfo". The label changes only in onSuccess, so
     * a failed request leaves the old value on screen.
     */
    private void modifyUserSex(final int sex) {
        addCompositeDisposable(
                EasyHttpEx.post("modifyUserInfo")
                        .params("sex", String.valueOf(sex))
                        .execute(new ProgressDialogCallBack<String>(mProgressDialog, true, false) {

                            @Override
                            public void onError(ApiException e) {
                                super.onError(e);
                                ToastCompat.makeText(UserCenterActivity.this, "性别修改失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(String str) {
                                ToastCompat.makeText(UserCenterActivity.this, "性别修改成功", Toast.LENGTH_SHORT).show();

                                // 更新本地化性别
                                LoginInfo loginInfo = new LoginInfo();
                                loginInfo.setSex(sex);
                                UserManager.get().updateLoginInfo(loginInfo);

                                mLoginInfo.setSex(sex);
                                setUserSex(sex);
                                isUserInfoModify = true;
                            }

                            @Override
                            public void onCompleted() {
                                if (!isDestroy()) {
                                    super.onCompleted();
                                }
                            }
                        })
        );
    }

    /**
     * Follows the modifyUserSex flow for the birthday string delivered by the date dialog. Here
     * mLoginInfo is null-checked, so the view and the modify flag still update when no profile was
     * loaded.
     */
    private void modifyUserBirthday(final String birthday) {
        addCompositeDisposable(
                EasyHttpEx.post("modifyUserInfo")
                        .params("birthday", String.valueOf(birthday))
                        .execute(new ProgressDialogCallBack<String>(mProgressDialog, true, false) {

                            @Override
                            public void onError(ApiException e) {
                                super.onError(e);
                                ToastCompat.makeText(UserCenterActivity.this, "生日修改失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(String str) {
                                ToastCompat.makeText(UserCenterActivity.this, "生日修改成功", Toast.LENGTH_SHORT).show();

                                // 更新本地化生日
                                LoginInfo loginInfo = new LoginInfo();
                                loginInfo.setBirthday(birthday);
                                UserManager.get().updateLoginInfo(loginInfo);

                                if (null != mLoginInfo) {
                                    mLoginInfo.setBirthday(birthday);
                                }
                                mBirthdayTv.setText(birthday);
                                isUserInfoModify = true;
                            }

                            @Override
                            public void onCompleted() {
                                if (!isDestroy()) {
                                    super.onCompleted();
                                }
                            }
                        })
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_profile_image:
                PictureSelectDialog pictureSelectDialog = new PictureSelectDialog(this);
                pictureSelectDialog.setPictureSelectListener(this);
                pictureSelectDialog.show();
                break;
            case R.id.item_nick_name:
                // The editor starts from the nickname currently displayed. Its outcome is read
                // from UserManager when the result comes back.
                ModifyNickNameActivity.action(this, REQUEST_CODE_MODIFY_NICK_NAME, mType, -84004, mNickNameTv.getText().toString());
                break;
            case R.id.item_sex:
                // Without a loaded profile there is no current sex to preselect, so the tap is
                // ignored.
                if (null == mLoginInfo) {
                    break;
                }
                SexSelectDialog sexSelectDialog = new SexSelectDialog(this, mLoginInfo.getSex());
                sexSelectDialog.setSexSelectListener(this);
                sexSelectDialog.show();
                break;
            case R.id.item_birthday:
                DateSelectWheelDialog dateSelectWheelDialog;
                // A stored birthday is expected as year-month-day; for example, "1990-05-21"
                // splits into 1990, 5 and 21, which set the wheels' starting position. Non-numeric
                // parts fall back to the default dialog.
                if (null != mLoginInfo && !TextUtils.isEmpty(mLoginInfo.getBirthday())) {
                    try {
                        String[] dateArray = mLoginInfo.getBirthday().split("-");
                        int year = Integer.parseInt(dateArray[0]);
                        int month = Integer.parseInt(dateArray[1]);
                        int day = Integer.parseInt(dateArray[2]);
                        dateSelectWheelDialog = new DateSelectWheelDialog(this, year, month, day);
                    } catch (NumberFormatException e) {
                        dateSelectWheelDialog = new DateSelectWheelDialog(this);
                    }
                } else {
                    dateSelectWheelDialog = new DateSelectWheelDialog(this);
                }

                dateSelectWheelDialog.setDateSelectListener(this);
                dateSelectWheelDialog.show();
                break;
            case R.id.item_phone_number:
                // Only an unbound number opens LoginActivity for binding; once a number exists the
                // tap does nothing.
                if (null != mLoginInfo && TextUtils.isEmpty(mLoginInfo.getPhoneNumber())) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("from", mType);
                    intent.putExtra("type", -84002);
                    startActivityForResult(intent, REQUEST_CODE_BIND_PHONE);
                }
                break;
            case R.id.item_user_id:
                // 复制用户iD
                try {
                    // Copies the ID as displayed. Any exception from copying ends the click
                    // without a toast.
                    String userId = mUserIdTv.getText().toString();
                    if (!TextUtils.isEmpty(userId)) {
                        Util.copyContent(this, userId);
                        ToastCompat.makeText(this, getString(R.string.string_hint_user_id_copy_success, userId), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only RESULT_OK results are handled, so cancelling the camera, crop, gallery or a child
     * screen changes nothing. Every branch still reaches the base call at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            // Crops in place: the photo the camera wrote to the temp file is both source and
            // destination, and the crop result then triggers the upload.
            crop(mTempFileUri, mTempFileUri);
        } else if (requestCode == REQUEST_CODE_PHOTO_CUT && resultCode == RESULT_OK) {
            uploadUserIcon();
        } else if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK) {
            // Gallery results skip cropping and upload straight from the temp file.
            uploadUserIcon();
        }else if (requestCode == REQUEST_CODE_BIND_PHONE && resultCode == RESULT_OK) {
            // The bound number is read from UserManager, not from the result intent, which is
            // ignored.
            LoginInfo loginInfo = UserManager.get().getLoginInfo();
            if (null != loginInfo) {
                mLoginInfo.setPhoneNumber(loginInfo.getPhoneNumber());
                mPhoneNumberTv.setText(loginInfo.getPhoneNumber());
                mPhoneNumberEnterIv.setVisibility(View.INVISIBLE);
            }
            isUserInfoModify = true; // 记录用户信息变化
        } else if (requestCode == REQUEST_CODE_MODIFY_NICK_NAME && resultCode == RESULT_OK) {
            LoginInfo loginInfo = UserManager.get().getLoginInfo();
            if (null != loginInfo) {
                if (null != mLoginInfo) {
                    mLoginInfo.setNickName(loginInfo.getNickName());
                }
                mNickNameTv.setText(loginInfo.getNickName());

                // Unlike the phone branch, a nickname change is also broadcast locally so
                // listeners can refresh the name.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_LOCAL_BROADCAST_MODIFY_USER_NAME"));
            }

            isUserInfoModify = true; // 记录用户信息变化
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked, which is the camera entry of the array
        // openCamera requests. A denial does nothing and shows no message.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCameraForResult();
            }
        }
    }

    /**
     * Asks the system crop activity for a 1:1 crop scaled to a 100x100 JPEG written to outputUri.
     * With return-data false the image comes back through that file, not the result intent.
     * Missing external storage only shows a toast and the intent is still sent. If no activity
     * handles the action, the exception is logged and no upload follows.
     */
    private void crop(Uri sourceUri, Uri outputUri) {//调用安卓系统自带的裁剪功能
        if (sourceUri == null || outputUri == null) return;
        Intent intent;
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            ToastCompat.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
        }
        intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");  //Uri图片的源地址
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); //X方向的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100); //输出的尺寸大小
        intent.putExtra("outputY", 100);
        intent.putExtra("scale",true);//是否保留比例
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); //图片的输出类型
        intent.putExtra("noFaceDetection", true); //取消人脸识别功能
        intent.putExtra("output", outputUri); //图片的目标地址
        intent.putExtra("return-data", false);//不在结果中返回图片数据
        try {
            startActivityForResult(intent, REQUEST_CODE_PHOTO_CUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry hook of the loading view, which re-requests the profile from the server.
     */
    @Override
    public void onRefresh() {
        requestLoginInfo();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    /**
     * The toolbar's option button has no action on this screen.
     */
    @Override
    public void onOptClick() {

    }

    /**
     * From API 23 the camera permission is checked at runtime. If it is missing, camera and
     * storage permissions are requested together and capture resumes in
     * onRequestPermissionsResult. Earlier versions go straight to capture.
     */
    @Override
    public void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                //申请相机和存储权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
            } else {
                openCameraForResult();
            }
        } else {
            openCameraForResult();
        }
    }

    /**
     * Tells the camera to write the full-size photo to the temp file URI, so the result intent
     * carries no image and the result handler works from mTempFileUri. Failing to start a camera
     * app ends in the catch with a toast.
     */
    private void openCameraForResult() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mTempFileUri);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            ToastCompat.makeText(this, "打开相机失败！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void openGallery() {
        // Passes the temp file name to the gallery screen. On return, uploadUserIcon reads the
        // file at mTempFileUri, which is built from that same name.
        GalleryActivity.action(this, REQUEST_CODE_GALLERY, mType, -84003, FILE_NAME_HEAD_ICON_TEMP);
    }

    /**
     * The label is updated only after the server accepts the new value.
     */
    @Override
    public void onSexSelected(int sex) {
        modifyUserSex(sex);
    }

    /**
     * The birthday string goes to the server unchanged and is shown as is on success.
     */
    @Override
    public void onDateSelected(String birthday) {
        modifyUserBirthday(birthday);
    }

    /**
     * RESULT_OK is set only if some edit succeeded. Otherwise the result stays at its default,
     * RESULT_CANCELED, for a caller that used startActivityForResult. The toolbar back button also
     * ends here.
     */
    @Override
    public void finish() {
        if (isUserInfoModify) {
            setResult(Activity.RESULT_OK);
        }

        super.finish();
    }

    /**
     * Adds nothing to the base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
