/*
 * Collects a feedback reason, a contact phone, a text and up to three uploaded pictures, and posts
 * them to the server as one JSON request. onCreate copies the logged-in user's device_id and
 * user_token. Those two values go with every upload and with the final submission. The reason row
 * opens a bottom sheet that sets type. Each picked picture comes back through onActivityResult,
 * which previews it, compresses it to a file and uploads it as a multipart form. On success it
 * appends the returned URL to img and rebuilds imageUrls. The submit button checks type, phone and
 * content in that order before sending, and a response code of 0 closes the screen.
 */
package com.example.admin.leiyun.MyMall;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.MyMall.order.AfterSalesChartBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.ShoppingCartEnd.Utils.UtilsLog;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.PhotoUtils;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.example.admin.leiyun.utils.ToastUtils;
import com.google.gson.Gson;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.PostFormBuilder;
import com.heigo.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import qiu.niorgai.StatusBarCompat;

/**
 * Screen state is shared across callbacks: type is set only by the reason sheet, img and imageUrls
 * grow with each successful upload, and uploadCount picks both the preview slot and the
 * three-picture limit.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private ImageView upload_pictures, iv_pic_1, iv_pic_2, iv_pic_3;
    private EditText phone_et, et_content;
    private TextView search_btn, reson_tv;
    private Button back_btn;
    private RelativeLayout tpye_feedback_rlty;
    private BottomSheetDialog dialog;
    private boolean seet = true;

    private UserLoginBean userLoginBean;
    private String device_id, user_token, type, content, phone, imgUrl;
    private AfterSalesChartBean afterSalesChartBean;
    /**
     * Number of picked pictures uploaded successfully so far; 0, 1 and 2 select iv_pic_1, iv_pic_2
     * and iv_pic_3.
     */
    private int uploadCount = 0;

    private Intent intents;

    private Uri imageUri;
    private static final int CROP_REQUEST_CODE = 3;
    private final int IMAGE_RESULT_CODE = 2;

    /**
     * URLs returned by the upload endpoint, in upload order; imageUrls is an array copy of this
     * list rebuilt after every add.
     */
    private List<String> img;
    private String[] imageUrls;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_acty);
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this, seet);
        // The compressed and saved images are written to external storage, so write access is
        // requested here. The request does not block, and the screen carries on while the user
        // answers.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        }
        userLoginBean =  BaseApplication.getInstance().getUserVO();
        // Only when a user object is present are the credentials copied; otherwise device_id and
        // user_token stay null for every later request.
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            device_id = userLoginBean.getData().getDevice_id();
            user_token = userLoginBean.getData().getUser_token();
        }
        initView();
    }

    // 初始化控件
    private void initView() {
        img = new ArrayList<>();
        upload_pictures = (ImageView) findViewById(R.id.upload_pictures);
        upload_pictures.setOnClickListener(this);
        iv_pic_1 = (ImageView) findViewById(R.id.iv_pic_1);
        iv_pic_2 = (ImageView) findViewById(R.id.iv_pic_2);
        iv_pic_3 = (ImageView) findViewById(R.id.iv_pic_3);
        phone_et = (EditText) findViewById(R.id.phone_et);   
        et_content = (EditText) findViewById(R.id.et_content);
        reson_tv = (TextView) findViewById(R.id.reson_tv);
        back_btn = (Button) findViewById(R.id.back_btn);
        search_btn = (TextView) findViewById(R.id.search_btn);
        tpye_feedback_rlty = (RelativeLayout) findViewById(R.id.tpye_feedback_rlty);
        back_btn.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        tpye_feedback_rlty.setOnClickListener(this);
    }

    /**
     * With dark true the layout runs under the status bar and the light-status-bar flag is set,
     * which draws dark icons on a light bar; with false it keeps the full-screen layout with
     * stable insets instead.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    // 点击事件监听
    @Override
    public void onClick(View v) {
       switch (v.getId()) {
           case R.id.back_btn:
               finish();
               break;
           case R.id.search_btn:
               content = et_content.getText().toString();  // 反馈内容
               phone = phone_et.getText().toString();  // 联系电话
               // Checks run in order: reason, then phone, then content, and only the first missing
               // field is reported. Pictures are optional, so a submission with no uploads sends
               // imageUrls as null.
               if (null == type) {
                   Toast.makeText(this, getResources().getString(R.string.input_feedreason_strg), Toast.LENGTH_SHORT).show();
               } else if (null == phone || "".equals(phone)) {
                   Toast.makeText(this, getResources().getString(R.string.input_w_strg), Toast.LENGTH_SHORT).show();
               } else if (null == content || "".equals(content)) {
                   Toast.makeText(this, getResources().getString(R.string.input_feedback_strg), Toast.LENGTH_SHORT).show();
               }else {
                   // Reached only when type is set and phone and content are non-empty.
                   ApplicationSubmissionInfo();
               }
               break;
           case R.id.upload_pictures:      // 上传图片
               // uploadCount counts only successful uploads, so a pick whose upload fails does not use up
               // one of the three slots.
               if (uploadCount < 3) {
                   // The picker returns through onActivityResult with IMAGE_RESULT_CODE, where the
                   // upload happens.
                   intents = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                   startActivityForResult(intents, IMAGE_RESULT_CODE);
               } else {
                   Toast.makeText(context, "不能上传更多了！！", Toast.LENGTH_SHORT).show();
               }
               break;
           case R.id.tpye_feedback_rlty:   // 选择反馈原因
               FeedReason();
               break;
       }
    }

    /**
     * 提交反馈信息
     */
    private void ApplicationSubmissionInfo() {
        // Builds the submission from state gathered earlier: type from the reason sheet, phone and
        // content read on the submit tap, and imageUrls from the successful uploads. For example,
        // after two uploads, image is a two-element array in upload order.
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", device_id);
        params.put("user_token", user_token);
        params.put("image", imageUrls);
        params.put("content", content);
        params.put("phone", phone);
        params.put("type", type);
        String url = "https://mapi.shop.example/Member/saveMemberIdea";
        postRequestByObject(params, url);
    }

    /**
     * Serializes params with Gson into a JSON body and posts it asynchronously on the shared
     * OkHttp client. Both callbacks run on OkHttp's worker thread, not the main thread.
     */
    public void postRequestByObject(Object params, String url) {
        String data = new Gson().toJson(params);
        OkHttpClient mOkHttpClient = OkHttpUtils.getInstance().getOkHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), data);
        Request request = new Request.Builder()
                .url(url).post(requestBody).build();
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response-error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as a string. A non-JSON body makes the parse throw, and
                // the exception is caught below, leaving the screen open.
                String txt = response.body().string();
                Log.d("response-22-提交反馈->>>", txt);
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(txt);
                    // code arrives as a string and is parsed to int. A missing or non-numeric
                    // value throws into the catch. Any code other than 0 leaves the screen open
                    // with nothing shown to the user.
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    Log.d("response-22-code->>>", code + "");
                    if(code == 0) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode tells a gallery pick (IMAGE_RESULT_CODE) apart from a crop result
        // (CROP_REQUEST_CODE). A cancelled pick fails the RESULT_OK check and does nothing.
        switch (requestCode) {
            case IMAGE_RESULT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery returns the chosen picture as a content URI, which is decoded
                    // into a bitmap for both the preview and the compression step.
                    Uri uri = data.getData();
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(uri, FeedbackActivity.this);
                    Log.d("response-flagflag", "第" + uploadCount +"张图");
                    // The preview is set before the upload finishes. If the upload fails, uploadCount
                    // stays the same and the next pick overwrites the same slot.
                    if(uploadCount == 0) {
                        iv_pic_1.setImageBitmap(bitmap);
                    } else if(uploadCount == 1) {
                        iv_pic_2.setImageBitmap(bitmap);
                    }else if(uploadCount == 2) {
                        iv_pic_3.setImageBitmap(bitmap);
                    }

                    // compressImage keeps the JPEG at or under 1,536,000 bytes where quality 0 gets
                    // it there. An empty or null path skips the upload.
                    String filePath = compressImage(bitmap);
                    if(!"".equals(filePath) && null != filePath) {
                        File file = new File(filePath);
                        // The wait dialog is dismissed in both onError and onResponse, so it stays
                        // up until the upload ends either way.
                        ProgressDialogManager.getInstance().showWait(FeedbackActivity.this,"上传图片...");
                        PostFormBuilder builder = OkHttpUtils.post();
                        builder.addParams("device_id", device_id);
                        builder.addParams("user_token", user_token);
                        // The form file name is the last path segment; for example,
                        // ".../qcjrHuaXia/123.jpg" gives "123.jpg".
                        String filename = filePath.substring(filePath.lastIndexOf("/") + 1);
                        builder.addFile("file", filename, file);
                        String url = "https://mapi.shop.example/Member/upload";
                        postImage(builder, url, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ProgressDialogManager.getInstance().dissmiss();
                                Log.e("response->", e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                ProgressDialogManager.getInstance().dissmiss();
                                Log.d("response-", response);
                                try {
                                    if(!"".equals(response)) {
                                        afterSalesChartBean = GsonQuick.toObject(response, AfterSalesChartBean.class);
                                        // Upload success is signalled by code 200, unlike the
                                        // submission response, which checks for 0. Any other code
                                        // is ignored silently and uploadCount stays the same.
                                        if(200 == afterSalesChartBean.getCode()) {
                                            imgUrl = afterSalesChartBean.getImgUrl();
                                            img.add(imgUrl);
                                            // The array is rebuilt from the whole list each time,
                                            // so imageUrls always holds every URL uploaded so far.
                                            imageUrls = img.toArray(new String[img.size()]);
                                            show("图片上传成功");
                                            uploadCount++;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast(R.string.data_exception_string);
                                }
                            }
                        }, file, "image");
                    }
                }
                break;
            case CROP_REQUEST_CODE:
                Bitmap bm = null;
                try {
                    // From Android N on, the cropped image is read back from imageUri. On older
                    // versions it comes as a bitmap in the result's "data" extra.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                    } else {
                        bm = data.getExtras().getParcelable("data");
                    }
                    // A final copy lets the anonymous callback below set the preview only after
                    // the upload succeeds.
                    final Bitmap image = bm;
                    // saveImage writes the bitmap at full quality with no size loop, unlike
                    // compressImage, which the gallery path uses.
                    String filePath = saveImage(bm);
                    File file = new File(filePath);
                    ProgressDialogManager.getInstance().showWait(this,"上传图片...");
                    PostFormBuilder builder = OkHttpUtils.post();
                    builder.addParams("device_id", device_id);
                    builder.addParams("user_token", user_token);
                    String filename = filePath.substring(filePath.lastIndexOf("/") + 1);
                    builder.addFile("file", filename, file);
                    // Cropped pictures go to a different upload path from gallery picks, but their
                    // URLs join the same img list and are sent with the feedback.
                    String url = "https://mapi.shop.example/Member/uploadRefundImg";
                    postImage(builder, url, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ProgressDialogManager.getInstance().dissmiss();
                            Log.e("response->", e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ProgressDialogManager.getInstance().dissmiss();
                            Log.d("response-", response);
                            try {
                                if(!"".equals(response)) {
                                    afterSalesChartBean = GsonQuick.toObject(response, AfterSalesChartBean.class);
                                    if(200 == afterSalesChartBean.getCode()) {
                                        imgUrl = afterSalesChartBean.getImgUrl();
                                        img.add(imgUrl);
                                        imageUrls = img.toArray(new String[img.size()]);
                                        // A cropped picture always goes into the first preview and
                                        // does not change uploadCount, so it does not count toward the
                                        // three-picture limit.
                                        iv_pic_1.setImageBitmap(image);
                                        show("图片上传成功");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showToast(R.string.data_exception_string);
                            }
                        }
                    }, file, "image");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    // 反馈原因弹框
    private void FeedReason() {
        // A new sheet is built on every tap. Each of the seven rows closes it, stores the
        // server-side value in type and shows the matching label in reson_tv, so the latest choice
        // wins.
        dialog = new BottomSheetDialog(context);
        View v = LayoutInflater.from(context).inflate(R.layout.feed_reson_window, null);
        dialog.getWindow().setWindowAnimations(R.style.animation_third);
        LinearLayout one_llyt = (LinearLayout) v.findViewById(R.id.one_llyt);  // 相关商品
        LinearLayout two_llyt = (LinearLayout) v.findViewById(R.id.two_llyt);  // 物流状况
        LinearLayout three_llyt = (LinearLayout) v.findViewById(R.id.three_llyt);  // 客户服务
        LinearLayout four_llyt = (LinearLayout) v.findViewById(R.id.four_llyt);  // 优惠活动
        LinearLayout five_llyt = (LinearLayout) v.findViewById(R.id.five_llyt);  // 功能异常
        LinearLayout six_llyt = (LinearLayout) v.findViewById(R.id.six_llyt);  // 产品建议
        LinearLayout seven_llyt = (LinearLayout) v.findViewById(R.id.seven_llyt);  // 其他
        one_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                type = "goods";
                reson_tv.setText("相关商品");
            }
        });
        two_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                type = "logistics";
                reson_tv.setText("物流状况");
            }
        });
        three_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                type = "member";
                reson_tv.setText("客户服务");
            }
        });
        four_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                type = "other";
                reson_tv.setText("优惠活动");
            }
        });

        five_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                type = "function";
                reson_tv.setText("功能异常");
            }
        });

        six_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                type = "product";
                reson_tv.setText("产品建议");
            }
        });

        seven_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                type = "other";
                reson_tv.setText("其他");
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    //将图片保存到SD卡
    public  String saveImage(Bitmap bm) {
        String path = Environment.getExternalStorageDirectory().getPath();
        File dirFile = new File(path);
        if (!dirFile.exists()) { //如果不存在  就  mkdir(); //只创建一级目录  ，多级 mkdirs() ；
            dirFile.mkdir();
        }
        String sFileName = System.currentTimeMillis()+".jpg";
        File myCaptureFile = new File(dirFile, sFileName);
        try {
            FileOutputStream out = new FileOutputStream(myCaptureFile);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return myCaptureFile.getAbsolutePath();
    }

    // 压缩判断图片大小的方法
    public  String compressImage(Bitmap image) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, os);// 质量压缩方法，把压缩后的数据存放到baos中，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 50;
        // 1024*1500 = 1,536,000 bytes. Quality 0 is the last try; a picture still above the limit
        // is kept at that quality.
        while (os.size() > 1024*1500 && options >= 0) {  //循环判断如果压缩后图片是否大于1500kb,大于继续压缩
            os.reset();//重置baos即清空baos 可以被多次调用
            image.compress(Bitmap.CompressFormat.JPEG, options, os);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
            Log.d("response-","777777");
        }
        // options is logged one step below the last quality used (for example 40 after a stop at
        // 50), or 50 if no retry was needed.
        UtilsLog.e(options+" "+os.size());
        String savePath = Environment.getExternalStorageDirectory() + "/qcjrHuaXia/";
        File file = null;
        try {
            File savefile = new File(savePath);
            // mkdirs creates any missing parent folders as well, so the first save works on a
            // fresh device.
            if (!savefile.exists()) {
                savefile.mkdirs();
            }
            String time = String.valueOf(System.currentTimeMillis());
            file = new File(savePath, time + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            os.writeTo(fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        UtilsLog.e(" options123-->" + file.length());
        return file.getAbsolutePath();
    }
}
