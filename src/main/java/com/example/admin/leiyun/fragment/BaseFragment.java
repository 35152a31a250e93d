/*
 * Base fragment that adds a form-POST helper on top of the default Fragment behaviour. post builds
 * an OkHttpUtils form request to url, attaches and logs map as form parameters only when it is
 * non-null, and executes the request with the caller's StringCallback.
 */
package com.example.admin.leiyun.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.admin.leiyun.utils.GsonQuick;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.PostFormBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.Map;

public class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Delegates to Fragment, which returns no view, so a subclass shows nothing unless it
        // overrides this method.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void post(Map<String,String> map,String url, StringCallback callback){
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(url);
        if (null != map){
            builder.params(map);
            Logger.d("response-params:"+ GsonQuick.paramsToJson(map));
        }

        // The fragment itself is the request tag, so all requests from one fragment share that
        // tag.
        builder.tag(this).build().execute(callback);
    }
}
