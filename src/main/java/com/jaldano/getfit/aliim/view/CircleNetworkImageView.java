/*
 * Draws Volley's network image as a circle cropped from the centre of the bitmap, then strokes a
 * ring in borderColor over its edge. When the drawable is not yet a bitmap, the circle is filled
 * with the border colour as a placeholder.
 */
package com.jaldano.getfit.aliim.view;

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

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形网络图片, 带边框; 图片未加载时画边框颜色的圆
 */
public class CircleNetworkImageView extends NetworkImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();
	private int borderColor = 0xffeaeaea;

	public CircleNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		// The stroke is 2 dp, so on a density-3 screen it is 6 px wide.
		borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	public void setBorderColor(int color) {
		borderColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		// Pulling the radius in by half the stroke keeps the whole ring inside the view: a 100 px
		// view with a 6 px stroke gets radius 47.
		float radius = size / 2 - borderPaint.getStrokeWidth() / 2;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// Scaling by the shorter side makes the bitmap cover the circle. A 200x100 bitmap in a
			// 100 px view scales by 1, and the translate moves it by -50 so 50 px are cut off each
			// side.
			float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
			matrix.setScale(scale, scale);
			matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
			shader.setLocalMatrix(matrix);
			paint.setShader(shader);
		} else {
			// The shader must be cleared, or the previous bitmap would still be painted instead of
			// the plain colour.
			paint.setShader(null);
			paint.setColor(borderColor);
		}
		canvas.drawCircle(cx, cy, radius, paint);
		borderPaint.setColor(borderColor);
		canvas.drawCircle(cx, cy, radius, borderPaint);
	}
}
