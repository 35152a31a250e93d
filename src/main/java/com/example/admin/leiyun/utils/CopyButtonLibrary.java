/*
 * Copies the TextView's current text to the system clipboard as plain text labelled "text" each
 * time init runs, then shows a success toast; the constructor only stores the context and the
 * view.
 */
package com.example.admin.leiyun.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

/**
 * 复制TextView的文字到剪贴板
 */
public class CopyButtonLibrary {

    private Context context;
    private TextView textView;

    public CopyButtonLibrary(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    public void init() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", textView.getText()));
        ToastUtils.showToast("复制成功");
    }
}
