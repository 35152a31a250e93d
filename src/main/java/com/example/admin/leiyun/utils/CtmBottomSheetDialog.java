/*
 * A BottomSheetDialog that adds only a context constructor and no behaviour of its own.
 */
package com.example.admin.leiyun.utils;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;

/**
 * 底部弹出框
 */
public class CtmBottomSheetDialog extends BottomSheetDialog {

    public CtmBottomSheetDialog(Context context) {
        super(context);
    }
}
