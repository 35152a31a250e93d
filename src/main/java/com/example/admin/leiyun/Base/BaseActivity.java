package com.example.admin.leiyun.Base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.example.admin.leiyun.utils.GsonQuick;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.PostFormBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Map;

/**
 * Base of the app's screens: the context, a log tag and the form POST helpers.
 */
public class BaseActivity extends AppCompatActivity {

    public Context context;
    public String TAG = getClass().getSimpleName();
    /**
     * Set when a payment reports success; the screen that started the payment reads it in onResume.
     */
    public static boolean mWxPaySucessFlag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public void show(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Sends a form POST to url. A null map sends no parameters.
     */
    public void post(Map<String, String> map, String url, StringCallback callback) {
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(url);
        if (null != map) {
            builder.params(map);
            Logger.d("response-params:" + GsonQuick.paramsToJson(map));
        }
        builder.tag(this).build().execute(callback);
    }

    /**
     * Sends a multipart POST whose parameters and file the caller already added to builder.
     */
    public void postImage(PostFormBuilder builder, String url, StringCallback callback, File file, String type) {
        builder.url(url).tag(this).build().execute(callback);
    }
}
