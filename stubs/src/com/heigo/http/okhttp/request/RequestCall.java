/* Part of the com.heigo.http.okhttp stand-in (see OkHttpUtils): a built request, run by execute. */
package com.heigo.http.okhttp.request;

import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Runs the request in the background and reports to callback on the main thread. */
    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(c, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    final T result = callback.parseNetworkResponse(response);
                    utils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // The id handed to the callback is always 0 here, unlike the real
                            // library, which passes the id set on the request builder.
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (Exception e) {
                    fail(c, e);
                } finally {
                    response.close();
                }
            }

            private void fail(final Call c, Exception e) {
                final Exception error = e.getMessage() == null ? new IOException(e.toString(), e) : e;
                utils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(c, error, 0);
                    }
                });
            }
        });
    }
}
