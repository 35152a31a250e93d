/* Part of the com.heigo.http.okhttp stand-in (see OkHttpUtils): the common callback type. */
package com.heigo.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Turns the response into the result; runs on the network thread. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
