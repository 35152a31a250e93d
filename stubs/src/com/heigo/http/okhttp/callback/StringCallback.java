/* Part of the com.heigo.http.okhttp stand-in (see OkHttpUtils): delivers the body as text, whatever the status. */
package com.heigo.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
