/*
 * Draws a translucent mask over everything outside a centred square, then a green outline of that
 * square, recomputing the square from the current size on every draw. drawViewfinder only requests
 * a redraw; DecodeHandler triggers it after each frame with no code.
 */
package com.dallalix.mnchd.ui.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描框：盖在相机预览上，框外变暗，框内放二维码
 */
public class ViewfinderView extends View {
	/**
	 * Black with alpha 0x60, so the preview stays visible but dimmed.
	 */
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = Color.GREEN;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 取景框：居中的正方形，边长为短边的五分之三
	 */
	private Rect getFramingRect() {
		// For a 1080×1920 view: side = 1080×3/5 = 648, left = 216, top = 636.
		int side = Math.min(getWidth(), getHeight()) * 3 / 5;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		frame.set(left, top, left + side, top + side);
		return frame;
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect rect = getFramingRect();
		int width = getWidth();
		int height = getHeight();

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// Four bands (above, left of, right of and below the square) leave only the square
		// undimmed.
		canvas.drawRect(0, 0, width, rect.top, paint);
		canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
		canvas.drawRect(rect.right, rect.top, width, rect.bottom, paint);
		canvas.drawRect(0, rect.bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		// The 4 px stroke is centred on the square's edge, 2 px inside and 2 px outside.
		paint.setStrokeWidth(4);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(rect, paint);
	}
}
