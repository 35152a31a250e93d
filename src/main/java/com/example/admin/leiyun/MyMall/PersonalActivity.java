/*
 * Shows and edits the signed-in member's profile. onCreate reads the device id and user token from
 * the application's stored login, and initView fetches the profile by GET, filling the views and
 * keeping the response in userPersonalInfoBean; the save path later reads the birthday, real name
 * and sex from it. The avatar flow runs through activity results: the bottom dialog starts an
 * album pick or a camera capture, either result goes to cropPhoto, and the crop result is decoded,
 * written to external storage and uploaded as a multipart form whose returned src replaces
 * member_avatar. Saving posts the nickname, member_avatar and the kept profile fields, then
 * broadcasts ACTION_UPDATA and finishes.
 */
package com.example.admin.leiyun.MyMall;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.Bean.UserPersonalInfoBean;
import com.example.admin.leiyun.MyMall.bean.HeardBackgroundBean;
import com.example.admin.leiyun.MyMall.bean.PictureAddressBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.FileUriUrlTransfer;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.example.admin.leiyun.utils.ScreenUtils;
import com.example.admin.leiyun.utils.ToastUtils;
import com.example.admin.leiyun.views.CircleImageView;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.GetBuilder;
import com.heigo.http.okhttp.builder.PostFormBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

/**
 * Profile screen. It loads the member's data, lets the user change the avatar (album pick or
 * camera shot, then crop, then upload) and the nickname, and saves both through editMemberInfo.
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private Button back_btn, search_btn;
    private EditText user_nickname_et;
    private CircleImageView personal_iv;
    private TextView sex_tv, phone_id_et, account_et, brithday_et, name_et;
    /**
     * Set from the stored login in onCreate; the nickname that is actually saved is read from
     * user_nickname_et in onClick.
     */
    private String nickname;

    /**
     * Intent action broadcast after editMemberInfo answers with code 200, just before this screen
     * finishes.
     */
    public static final String ACTION_UPDATA="updataui";
    /**
     * Picker dialog, built anew by alertSel on each avatar tap and dismissed by the handlers of
     * its three items in onClick.
     */
    private Dialog mDialog;
    private TextView alertAlbum;
    private TextView takePhoto;
    private TextView alertCancle;

    /**
     * Request codes that onActivityResult switches on; their distinct values route each returning
     * result to the album, camera or crop case.
     */
    private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int CROP_REQUEST_CODE = 3;
    /**
     * Request code of the storage permission asked for in onCreate; onRequestPermissionsResult has
     * no case for it, so its answer only reaches the superclass.
     */
    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;
    /**
     * Camera output file, set in getPicFromCamera before the capture starts and read back in
     * onActivityResult; the field carries the path across the round trip.
     */
    private File tempFile;
    /**
     * On API 24 and up this ends as the FileProvider uri of the cache crop file, which the crop
     * case opens; below that it is the plain file uri of the source picture.
     */
    private Uri imageUri;
    private PictureAddressBean pictureAddressBean;
    /**
     * Avatar address sent on save: first the one from the loaded profile, then the src returned by
     * a successful upload.
     */
    private String member_avatar;
    private String usertoken;
    private String deviceid;
    /**
     * Stays null until the profile GET returns JSON; onClick checks it before saving.
     */
    private UserPersonalInfoBean userPersonalInfoBean;
    private String shengri;
    /**
     * Profile sex code; 1 and 2 get text labels, and the value is posted back unchanged on save.
     */
    private int member_sex;
    private HeardBackgroundBean heardBackgroundBean;
    private String member_birthday;

    private UserLoginBean userLoginBean;

    private DatePickerDialog beginDialog;
    private DatePickerDialog endDialog;
    private ImageView man_hook, woman_hook;
    /**
     * Passed as the dark flag, so the status bar gets the light-status-bar styling.
     */
    private boolean seet = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_acty);
        // The status bar is made translucent first, then the decor's system UI flags are set, so
        // the layout runs under the status bar.
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this, seet);

        // The request is asynchronous; the screen goes on loading without waiting for the answer,
        // and the camera file and saved crop both live in the external storage root.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQ_CODE);
        }
        // When a login is stored, device id and token are taken here and sent with every request
        // on this screen; otherwise they stay null.
        userLoginBean = BaseApplication.getInstance().getUserVO();
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            nickname = userLoginBean.getData().getNickname();
            deviceid = userLoginBean.getData().getDevice_id();
            usertoken = userLoginBean.getData().getUser_token();
        }
        // Runs after the credentials are read because it fires the profile request that needs
        // them.
        initView();
    }

    private void initView() {
        personal_iv = (CircleImageView) findViewById(R.id.personal_iv);
        // Tapping the avatar opens the album or camera picker.
        personal_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertSel();
            }
        });

        sex_tv = (TextView) findViewById(R.id.sex_tv);

        phone_id_et = (TextView) findViewById(R.id.phone_id_et);
        account_et = (TextView) findViewById(R.id.account_et);
        name_et = (TextView) findViewById(R.id.name_et);
        user_nickname_et = (EditText) findViewById(R.id.user_nickname_et);
        brithday_et = (TextView) findViewById(R.id.brithday_et);

        back_btn = (Button) findViewById(R.id.back_btn);
        // Back closes the screen without saving.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search_btn = (Button) findViewById(R.id.search_btn);
        // The activity itself handles the save button and the dialog items, so these clicks all
        // meet in onClick.
        search_btn.setOnClickListener(this);

        //接口请求
        UserPersonalInfo();

    }

    /**
     * Parses the response into userPersonalInfoBean before checking the message, so the bean is
     * stored even when the message is not the success text and the save check in onClick can then
     * pass. Only on the success text are avatar, nickname, phone, real name, company and birthday
     * filled; sex codes other than 1 and 2 leave the sex text unchanged. Parse or null-data faults
     * are caught and shown as a generic data-error toast.
     */
    private void UserPersonalInfo() {

        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.addParams("device_id",deviceid);
        getBuilder.addParams("user_token",usertoken);
        Logger.d("response-22-device_id>>:"+deviceid);
        getBuilder.url("https://api.mall.example/Member/gerUserInfo").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("response-22-用户个人信息>>:"+response);
                try {
                    if (!"".equals(response)){
                        userPersonalInfoBean = GsonQuick.toObject(response, UserPersonalInfoBean.class);
                        if ("请求成功".equals(userPersonalInfoBean.getMsg())){
                            member_avatar = userPersonalInfoBean.getData().getMember_avatar();
                            // The same address stays in member_avatar, so a save without a new
                            // upload sends the current avatar back.
                            Glide.with(context).load(member_avatar).into(personal_iv);
                            user_nickname_et.setText(userPersonalInfoBean.getData().getNickname());
                            phone_id_et.setText(userPersonalInfoBean.getData().getUser_name());
                            name_et.setText(userPersonalInfoBean.getData().getMember_truename());
                            account_et.setText(userPersonalInfoBean.getData().getCompany_name());

                            member_sex = userPersonalInfoBean.getData().getMember_sex();
                            if (member_sex==1){
                                sex_tv.setText("男");
                            }else if (member_sex==2){
                                sex_tv.setText("女");
                            }
                            brithday_et.setText(userPersonalInfoBean.getData().getMember_birthday());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });

    }

    //设置状态栏字体颜色
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        // Both branches replace all system UI flags with a fullscreen layout; dark adds the
        // light-status-bar flag, which gives dark icons on API 23 and up, while the other branch
        // adds layout-stable instead.
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the save button and the three picker items that alertSel wires to
        // this activity.
        switch (v.getId()) {
            case R.id.search_btn:
                // Trimmed first, so a nickname of only spaces counts as empty and is refused with
                // a toast.
                String newNickname = user_nickname_et.getText().toString().trim();
                if (newNickname==null||"".equals(newNickname)){
                    Toast.makeText(this,getResources().getString(R.string.input_nickname_strg), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The birthday comes from the loaded profile, not from brithday_et, so this needs
                // the profile request to have succeeded first; until then nothing is saved, lest
                // the profile's other fields be blanked. A null birthday is sent as an empty string.
                if (userPersonalInfoBean == null || userPersonalInfoBean.getData() == null) {
                    ToastUtils.showToast(R.string.data_exception_string);
                    return;
                }
                shengri = userPersonalInfoBean.getData().getMember_birthday();
                if (shengri==null){
                    shengri="";
                }
                PreservationInfo(newNickname,member_avatar,shengri);
                break;

            case R.id.alert_sel_album:
                // The album and camera items dismiss the dialog before starting the next activity;
                // cancel only dismisses it.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                getPicFromAlbm();
                break;

            case R.id.alert_takePhoto:
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                getPicFromCamera();
                break;

            case R.id.alert_selCancle:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
        }

    }

    /**
     * Posts the whole profile to editMemberInfo as form fields: birthday, nickname, avatar
     * address, real name and sex copied back from the loaded profile, plus the credentials. A wait
     * dialog is shown first and dismissed in both callbacks. Only a parsed code of 200 counts as
     * saved: it toasts, broadcasts ACTION_UPDATA and closes the screen, while any other code
     * leaves the screen open with no message.
     */
    private void PreservationInfo(String newNickname,String member_avatar, String shengri) {
        ProgressDialogManager.getInstance().showWait(this, "正在加载...");
        Map map=new HashMap();
        map.put("member_birthday",shengri);
        map.put("nickename",newNickname);
        map.put("member_avatar",member_avatar);
        // Relies on the null checks onClick makes before calling this.
        map.put("member_truename",userPersonalInfoBean.getData().getMember_truename());
        // Concatenation turns the int into its decimal string; for example, 2 becomes "2".
        map.put("member_sex",member_sex+"");
        map.put("device_id",deviceid);
        map.put("user_token",usertoken);
        post(map, "https://api.mall.example/Member/editMemberInfo", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.e("error",e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.d("response-22-个人信息保存->>>",response);
                try {
                    if (!"".equals(response)){
                        heardBackgroundBean = GsonQuick.toObject(response, HeardBackgroundBean.class);
                        if (heardBackgroundBean.getCode()==200){
                            ToastUtils.showToast(R.string.data_string);
                            // The broadcast is sent before finish, while the activity is still a
                            // valid context.
                            sendBroadcast(new Intent(ACTION_UPDATA));
                            PersonalActivity.this.finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }

    //打开相册

    private void getPicFromAlbm() {
        // ACTION_PICK with an image type returns a content uri in the result data, which
        // onActivityResult turns into a File.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    //拍照获取图片
    private void getPicFromCamera() {

        // Named by the current time in milliseconds in the external storage root; kept in tempFile
        // so the result handler can crop it.
        tempFile = new File(Environment.getExternalStorageDirectory().getPath(),
                System.currentTimeMillis() + ".jpg");

        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getImageByCamera.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus .fileprovider, so it has to match a declared
            // provider or getUriForFile throws.
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", tempFile);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            Log.e("dasd", contentUri.toString());
        } else {
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }

        // The permission request does not block; the capture intent is started right after it,
        // whatever the answer.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
        startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
    }

    /**
     * 对应onRequestPermissionResult方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only code 1, the one used by the camera request, has a case, and it just reads the first
        // grant result into a local; every code then goes to the superclass.
        switch (requestCode) {
            case 1:
                int result = grantResults[0];
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.user_nickname_et:
                break;
        }
    }

    /**
     * Builds a fresh dialog on each call and points its three items at onClick. Its window gets
     * the slide-in animation, zero decor padding, a width from the first entry of getScreenSize
     * and a y offset from the second entry.
     */
    private void alertSel() {

        mDialog = new Dialog(this, R.style.LodingDialog);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.dialog_sel_head_pic, null);

        alertAlbum = (TextView) dialogLayout.findViewById(R.id.alert_sel_album);
        alertAlbum.setOnClickListener(this);
        takePhoto = (TextView) dialogLayout.findViewById(R.id.alert_takePhoto);
        takePhoto.setOnClickListener(this);
        alertCancle = (TextView) dialogLayout.findViewById(R.id.alert_selCancle);
        alertCancle.setOnClickListener(this);

        mDialog.setContentView(dialogLayout);
        //获得dialog的window窗口
        Window window = mDialog.getWindow();
        //设置dialog弹出时的动画效果，从屏幕底部向上弹出
        window.setWindowAnimations(R.style.animation_third);
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width = ScreenUtils.getScreenSize(BaseApplication.getInstance())[0];
        lp.y=ScreenUtils.getScreenSize(BaseApplication.getInstance())[1];
        //将属性设置给窗口
        window.setAttributes(lp);
        mDialog.show();//显示对话框
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album and camera results both go to cropPhoto as a File, and a successful crop is
        // decoded, saved and uploaded. Cancelled album or camera results and unknown codes reach
        // only the superclass call at the end.
        Bitmap bitmap = null;
        switch (requestCode) {
            case ALBUM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Turned into a File because cropPhoto builds its own uri from a file to suit
                    // the API level.
                    Uri uri=data.getData();
                    cropPhoto(FileUriUrlTransfer.getFileByUri(uri,getApplicationContext()));
                }
                break;
            case CAMERA_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Both branches crop the same tempFile, since cropPhoto itself picks the uri
                    // form that fits the version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cropPhoto(tempFile);
                    } else {
                        cropPhoto(tempFile);
                    }

                }
                break;
            case CROP_REQUEST_CODE:
                if (resultCode != RESULT_OK) break; // a cancelled crop uploads nothing
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The crop wrote to the cache file behind imageUri; openInputStream throws
                        // FileNotFoundException, caught below, when nothing can be opened there.
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));    //读取裁剪之后的图片
                    } else {
                        // 从返回数据中取得裁剪之后的图片
                        bitmap = data.getExtras().getParcelable("data");
                    }

                    // Held final so both upload callbacks can show the cropped picture in the
                    // avatar view.
                    final Bitmap image = bitmap;
                    // saveImage returns null if writing fails; then nothing is uploaded.
                    String path = saveImage(bitmap); // 保存裁剪之后图片
                    if (path == null) {
                        show("图片保存失败");
                        break;
                    }
                    File file = new File(path);

                    ProgressDialogManager.getInstance().showWait(this, "上传头像...");
                    PostFormBuilder postFormBuilder = OkHttpUtils.post();
                    postFormBuilder.addParams("device_id",deviceid);
                    postFormBuilder.addParams("user_token",usertoken);
                    // The form file name is the text after the last slash; for example,
                    // /storage/emulated/0/123.jpg gives 123.jpg.
                    String imgname=path.substring(path.lastIndexOf("/")+1);
                    postFormBuilder.addFile("file",imgname,file);
                    postFormBuilder.addParams("type", "headlog");
                    Log.i("info", "==========" + file);
                    postImage(postFormBuilder,"https://api.mall.example/Publicauth/upload_img", new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ProgressDialogManager.getInstance().dissmiss();
                            Log.e("response->", e.getMessage());
                            // On a failed upload the cropped picture is still shown, but
                            // member_avatar keeps its old address, so a later save sends the old
                            // one.
                            personal_iv.setImageBitmap(image);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ProgressDialogManager.getInstance().dissmiss();
                            try {
                                if (!"".equals(response)) {
                                    pictureAddressBean = GsonQuick.toObject(response, PictureAddressBean.class);

                                    // The only place member_avatar changes after loading; when
                                    // parsing or getData fails, the catch shows a data error and
                                    // the old address stays.
                                    member_avatar = pictureAddressBean.getData().getSrc();
                                    personal_iv.setImageBitmap(image);
                                    show("图片上传成功");
                                    Log.d("response-", response);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showToast(R.string.data_exception_string);
                            }
                        }
                    }, file, "image");
                } catch (FileNotFoundException e) {
                    // Only opening the crop stream throws this here; the crop result is then
                    // dropped with no message to the user.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // The superclass gets every result after the cases above.
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void cropPhoto(File file) {
        // Asks the system crop action for a square crop scaled to 300 by 300. From API 24 it
        // passes a FileProvider uri of the source with grants and writes the output to a cache
        // file; below that it crops the plain file uri and asks for the bitmap back in the result
        // extras, which the crop case reads from data.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            imageUri = FileProvider.getUriForFile(PersonalActivity.this, getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            // Keeps the bitmap out of the result intent; the picture comes back through the output
            // uri instead.
            intent.putExtra("return-data", false);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            // The output goes to a file of its own, so the picked picture stays as it was; the
            // clip lets the write grant reach it. onActivityResult then reads it back from imageUri.
            imageUri = FileProvider.getUriForFile(PersonalActivity.this, getPackageName() + ".fileprovider", new File(getCacheDir(), "crop.jpg"));
            intent.setClipData(ClipData.newRawUri("output", imageUri));
            intent.putExtra("output", imageUri); //将切好的图输出到指定的Uri
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        } else {
            // Here imageUri is only the source, since below API 24 the cropped bitmap comes back
            // in the result extras.
            imageUri = Uri.fromFile(file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("return-data", true);
        }
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * Writes the bitmap as PNG at quality 100, a value PNG ignores because it is lossless, to a
     * file named by the current time in milliseconds in the external storage root, and returns its
     * absolute path. An IOException returns null, which the crop case checks before uploading.
     */
    public String saveImage(Bitmap bmp) {
        // 裁剪之后不管头像是否有改变保存图片
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());
        // The storage root normally exists already, so this mkdir is only a guard before the file
        // is opened.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // 图片名称是当时间戳
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
