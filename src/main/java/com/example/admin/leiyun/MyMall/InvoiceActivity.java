/*
 * Opens a WebSocket on each tap of the start button, sends a fixed sequence of messages and closes
 * it. Every message, close or error it receives is appended to a TextView. Listener callbacks
 * arrive on OkHttp's threads and reach the view only through output, which posts to the main
 * thread. The client shares the app's OkHttp settings but has its own dispatcher, which onDestroy
 * shuts down.
 */
package com.example.admin.leiyun.MyMall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.R;
import com.orhanobut.logger.Logger;

import com.heigo.http.okhttp.OkHttpUtils;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class InvoiceActivity extends BaseActivity {
    private Button start;
    private TextView output;
    private OkHttpClient client;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_acty);
        start = (Button) findViewById(R.id.start);
        output = (TextView) findViewById(R.id.output);
        // A dedicated Dispatcher gives this client its own thread pool, so the shutdown in
        // onDestroy stops only this screen's work and leaves the shared client's dispatcher
        // running.
        client = OkHttpUtils.getInstance().getOkHttpClient().newBuilder().dispatcher(new Dispatcher()).build();
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
    }

    private void start() {
        Request request = new Request.Builder()//普通请求
                .url("ws://203.0.113.10:9501")
                .build();
        EchoWebSocketListener socketListener = new EchoWebSocketListener();
        client.newWebSocket(request,socketListener);//新建websocket
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shutting down the dispatcher's executor when the screen goes lets a socket still open
        // finish, and stops this client from running further calls; each tap before then opens
        // a new socket.
        client.dispatcher().executorService().shutdown();//关闭线程池
    }

    /**
     * Each entry is appended after a blank line, so the view keeps a growing log of every socket
     * event across taps.
     */
    private void output(String txt){
        runOnUiThread(new Runnable() {//主要是这里，改变控件内容写到主线程
            @Override
            public void run() {
                output.setText(output.getText().toString() + "\n\n" +txt);
            }
        });
    }
    /**
     * onOpen queues three frames (a JSON text, a plain text and a UTF-8 binary frame) and then a
     * normal close with code 1000. OkHttp sends queued frames before the close.
     */
    private final class EchoWebSocketListener extends WebSocketListener {//继承WebSocketListener
        private static final int NORMAL_CLOSURE_STATUS = 1000;
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            webSocket.send("{\"action\":\"get_server_list\"}");//依次发送
            webSocket.send("测试数据第二条");
            webSocket.send(ByteString.encodeUtf8("测试数据第三条"));
            webSocket.close(NORMAL_CLOSURE_STATUS, "测试数据第四条");
        }
        @Override
        public void onMessage(WebSocket webSocket, String text) {//收到消息回调
            Logger.d("response-22--11>>:"+text);
            output("Receiving : " + text);
        }
        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {//同上，注意bytes.hex()，这是因为发送的是ByteString
            Logger.d("response-22--22>>:"+bytes.hex());
            output("Receiving bytes : " + bytes.hex());
        }
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {//收到关闭回调
            // Answers the server's close with the same normal code; the listener then records the
            // code and reason in the log view.
            webSocket.close(NORMAL_CLOSURE_STATUS, null);
            Logger.d("response-22--33>>:"+reason);
            output("Closing : " + code + " / " + reason);
        }
        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {//失败，超时和连接错误
            // response can be null when the failure happened before any HTTP response, which is
            // logged as "null".
            Logger.d("response-22--44>>:"+response);
            output("Error : " + t.getMessage());
        }
    }
}
