/*
 * Shows one image in a zoomable view, downloading it by URL into a per-course local file and
 * reusing that file on later requests. setUrl decodes an existing file at once or starts a
 * MyImageLoadTask, whose onPostExecute decodes the downloaded file. The imageLoadTask field is a
 * shared token: only the task it points to may show a result, so a later setUrl or clearImage
 * discards an older download. showImage is the one path that reveals the image or the fallback and
 * hides the progress bar.
 */
package com.quatanor.shangke.biz.lession;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quatanor.R;
import com.quatanor.shangke.lib.utils.Util;

import java.io.File;
import java.io.FileInputStream;

import ru.truba.touchgallery.TouchView.InputStreamWrapper;
import ru.truba.touchgallery.TouchView.TouchImageView;
import ru.truba.touchgallery.TouchView.UrlTouchImageView;

import tyu.common.net.TyuHttpClientUtils;

public class TyuTouchImageView extends UrlTouchImageView {
    private static final String TAG = "TyuTouchImageView";
    public static boolean isCanceled = false; // 大图加载是否已取消：PicturesCourseActivity 关闭时置 true，重新打开时置 false

    /**
     * The only task whose result may be shown; setUrl replaces it and clearImage nulls it, so any
     * older task finishes without touching the view.
     */
    private MyImageLoadTask imageLoadTask;
    int reTryCount = 3;
    private boolean isDispose = false;

    public boolean getDispose() {
        return isDispose;
    }

    private String courseId;

    public TyuTouchImageView(Context ctx) {
        super(ctx);
    }

    /**
     * courseId becomes part of the cached file path; the other constructors leave it null, and
     * that null is still passed on to Util.getTempImageRoot.
     */
    public TyuTouchImageView(Context ctx, String courseId) {
        super(ctx);
        this.courseId = courseId;
    }

    public TyuTouchImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    private class MyImageLoadTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];

                // Recomputes the same path setUrl checked, so a finished download lands where the
                // next setUrl for this URL and course will find it.
                String imageName = Util.getURLFileName(url);
                final String courseImagePath = Util.getTempImageRoot(imageName, courseId);
                int status = loadImage(strings[0], courseImagePath);
                // A status of 0 from the download is treated as failure: returning null makes
                // onPostExecute show the fallback image.
                if (status == 0) {
                    return null;
                } else {
                    return courseImagePath;
                }

        }

        @Override
        protected void onPostExecute(String courseImagePath) {
            // Results of superseded tasks are dropped here, for example when setUrl was called
            // again with another URL before this download ended.
            if(imageLoadTask == this) {
                Bitmap bitmap = null;
                if (courseImagePath == null) {
                    showImage(null);
                } else {
                    // Frees the previous bitmap before the new one is decoded. It also sets
                    // imageLoadTask to null, but this check has already passed.
                    clearImage();

                    // If the file is missing or decoding throws, bitmap stays null and showImage
                    // falls back to the placeholder.
                    if (Util.hasFile(courseImagePath)) {
                        try {
                            File file  = new File(courseImagePath);
                            FileInputStream fis = new FileInputStream(file);
                            InputStreamWrapper bis =new InputStreamWrapper(fis, 8192, file.length());
                            bitmap = BitmapFactory.decodeStream(bis); // 把流转化为Bitmap图片
                            bis.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    showImage(bitmap);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mProgressBar.setProgress(values[0]);
        }
    }

    /**
     * Static and synchronized, so downloads from every instance of this view run one at a time.
     */
    private static synchronized int loadImage(String url, String courseImagePath) {
        return TyuHttpClientUtils.downLoadFile(url, courseImagePath, null, null);

    }

    /**
     * Shows the bitmap, or the fallback image when it is null, and hides the progress bar.
     */
    private void showImage(Bitmap bitmap) {
        // The fallback drawable is centred unscaled, while a real image uses MATRIX, the scale
        // type in which ImageView draws through its image matrix.
        if (bitmap == null) {
            mImageView.setScaleType(ImageView.ScaleType.CENTER);
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.class_special_img);
        } else {
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        mImageView.setImageBitmap(bitmap);
        mImageView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Recycles the bitmap currently shown so its pixel memory is released; a recycled bitmap must
     * not be drawn again, which is why the view's image is cleared right after.
     */
    public void clearImage() {
        imageLoadTask=null;
        Drawable oldDrawable = mImageView.getDrawable();
        if (oldDrawable != null && oldDrawable instanceof BitmapDrawable) {
            Bitmap oldBitmap = ((BitmapDrawable) oldDrawable).getBitmap();
            if (oldBitmap != null) {
                oldBitmap.recycle();
            }
        }
        mImageView.setImageBitmap(null);
        // Detaching the callback stops the old drawable from holding a reference to this view.
        if (oldDrawable != null) {
            oldDrawable.setCallback(null);
        }
    }

    @Override
    public void setUrl(String url) {
        // Nulling the token first means a download started by an earlier call is ignored when it
        // completes.
        imageLoadTask=null;
        if (mImageView == null) {
            mImageView = new TouchImageView(mContext);
            RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);

            mImageView.setLayoutParams(viewParams);
        }

        // The image stays hidden behind the progress bar until showImage runs, either below or
        // from the task.
        mImageView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        // 从Url中取得文件名
        String imageName = Util.getURLFileName(url);
        // 生成文件本地路径
        final String courseImagePath = Util.getTempImageRoot(imageName, courseId);

        // Cache hit: the file is decoded synchronously on the calling thread rather than in the
        // background task.
        if (Util.hasFile(courseImagePath)) {
            Log.i("Picture loaded", "读取本地图片");
            Bitmap bitmap = null;
            try {
                File file  = new File(courseImagePath);
                FileInputStream fis = new FileInputStream(file);
                InputStreamWrapper bis =new InputStreamWrapper(fis, 8192, file.length());
                bitmap = BitmapFactory.decodeStream(bis); // 把流转化为Bitmap图片
                bis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A file that cannot be read or decoded shows the fallback image, as a failed download does.
            showImage(bitmap);
        } else {

            imageLoadTask = new MyImageLoadTask();
            imageLoadTask.execute(url);

        }
    }
}
