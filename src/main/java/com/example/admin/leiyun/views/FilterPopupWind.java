/*
 * Shows a full-height filter popup at the right of an activity, with minimum and maximum text
 * fields, and reports the values through a listener. The popup and its views are built on the
 * first show() and reused afterwards, so typed text survives between showings unless cancel clears
 * it.
 */
package com.example.admin.leiyun.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.admin.leiyun.R;

public class FilterPopupWind {
    private Activity context;
    private PopupWindow popupWindow;
    private OnBtnClickListener listener;

    private TextView cancel, confirm;
    private EditText min, max;

    public FilterPopupWind(Activity context) {
        this.context = context;
    }

    public void setListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Built once; later calls only show the same window again.
        if (popupWindow == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.popupwind_search_filter, null);
            // The last argument makes the popup focusable, so its EditTexts can take keyboard
            // input.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupWindow.setAnimationStyle(R.style.AnimationRightFade);
            cancel = (TextView) view.findViewById(R.id.cancelBtn);
            confirm = (TextView) view.findViewById(R.id.confirmBtn);
            min = (EditText) view.findViewById(R.id.mixEx);
            max = (EditText) view.findViewById(R.id.maxEx);

            // Button handlers are attached only if a listener was set before the first show(); a
            // listener set later is never wired to the buttons.
            if (listener != null) {
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        min.setText("");
                        max.setText("");
                        // Cancel empties both fields before notifying, so the next showing starts
                        // blank.
                        listener.onCancel();
                    }
                });

                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // Confirm passes the trimmed text as typed, possibly empty, and the fields
                        // keep it.
                        listener.onConfirm(min.getText().toString().trim(), max.getText().toString().trim());
                    }
                });
            }
        }
        // Anchored to the decor view at the right edge, 500 pixels down.
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.RIGHT, 0, 500);
    }

    public interface OnBtnClickListener {
        void onConfirm(String min, String max);

        void onCancel();
    }
}
