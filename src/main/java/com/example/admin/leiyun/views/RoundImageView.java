/*
 * Clips the canvas to a circle centred in the view, with a radius of half the shorter side, before
 * AppCompatImageView draws, so only the round part of the picture shows; the path is reset and
 * rebuilt on each draw, so a size change takes effect on the next frame.
 */
package com.example.admin.leiyun.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView drawn inside a circle, for round brand logos.
 */
public class RoundImageView extends AppCompatImageView {

    private Path path = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
