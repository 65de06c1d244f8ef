/*
 * Draws the image as a circle whose diameter is the shorter side of the padded content area,
 * centred in that area. onDraw gets a bitmap through getBitmap, either the BitmapDrawable's own or
 * one rendered from another drawable. It scales that bitmap through a reused matrix so it covers
 * the circle, then fills the circle with a shader of the bitmap.
 */
package com.quatanor.shangke.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 
 * <p>
 * 功能：圆形图片（头像），图片按中心裁剪后画成圆
 * </p>
 * 
 */
public class CircleImageView extends ImageView {
    /**
     * Anti-aliased so the circle edge is smooth; its shader is replaced on every draw.
     */
    private final Paint   mPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix  mMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so ImageView's own scaleType and image matrix have no effect
        // here.
        Bitmap bitmap = getBitmap(getDrawable());
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        float size = Math.min(width, height);
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // 按短边铺满圆（center crop）
        float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
        // Example: a 200x100 bitmap in a 50-pixel circle gives scale max(0.25, 0.5) = 0.5, so it
        // is drawn at 100x50 and the sides beyond the circle are cut off.
        mMatrix.setScale(scale, scale);
        // Shifts the scaled bitmap so its centre lands on the circle's centre.
        mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(cx, cy, size / 2f, mPaint);
    }

    /**
     * BitmapDrawable 直接取位图，其它 drawable 按自身大小（没有则按控件大小）画到新位图上
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap == null || bitmap.isRecycled() ? null : bitmap;
        }
        // For such drawables a new bitmap is allocated on every draw.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
