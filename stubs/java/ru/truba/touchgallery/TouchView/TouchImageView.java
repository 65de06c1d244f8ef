// Stand-in for TouchGallery (ru.truba.touchgallery): an ImageView that fits its bitmap and zooms with a pinch and pans when zoomed.
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;

	/** Fits the bitmap into the view, centred; used with ScaleType.MATRIX. */
	private final Matrix fitMatrix = new Matrix();
	/** The user's zoom and pan on top of the fit. */
	private final Matrix zoomMatrix = new Matrix();
	private float zoom = 1f;
	private float lastX, lastY;
	private final ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
				zoomMatrix.postScale(newZoom / zoom, newZoom / zoom, detector.getFocusX(), detector.getFocusY());
				zoom = newZoom;
				if (zoom == 1f) {
					zoomMatrix.reset();
				}
				applyMatrix();
				return true;
			}
		});
	}

	/** True while zoomed in, when drags pan the image instead of paging the gallery. */
	public boolean isZoomed() {
		return zoom > 1f;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		zoom = 1f;
		zoomMatrix.reset();
		applyMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyMatrix();
	}

	private void applyMatrix() {
		Drawable d = getDrawable();
		if (getScaleType() != ScaleType.MATRIX || d == null || getWidth() == 0) {
			return;
		}
		fitMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		Matrix m = new Matrix(fitMatrix);
		m.postConcat(zoomMatrix);
		setImageMatrix(m);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isZoomed() && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				applyMatrix();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		return true;
	}
}
