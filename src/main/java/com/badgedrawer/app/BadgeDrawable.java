/*
 * Draws a filled circle in the top right corner of its bounds with a centred count string.
 * setBadgeCount places it in a LayerDrawable's badge layer and reuses the badge already there, so
 * only its text changes on later updates. Alpha and colour filters are ignored, and the drawable
 * always reports itself as translucent.
 */
package com.badgedrawer.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.shopar.fyp.R;

/**
 * A red circle with a count in it, drawn in the top right corner of the cart icon's badge layer.
 */
public class BadgeDrawable extends Drawable {
	private String mCount = "";
	private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BadgeDrawable(Context context) {
		mBadgePaint.setColor(Color.RED);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setFakeBoldText(true);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		// The text size is 10 density-independent pixels converted to pixels, for example 20 px at
		// density 2.
		mTextPaint.setTextSize(10 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Puts a badge showing count on the icon's badge layer, reusing the badge already there.
	 */
	public static void setBadgeCount(Context context, LayerDrawable icon, String count) {
		Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
		// A new badge is made only when the layer does not already hold one.
		BadgeDrawable badge = reuse instanceof BadgeDrawable ? (BadgeDrawable) reuse : new BadgeDrawable(context);
		badge.mCount = count;
		// mutate gives this icon its own drawable state, so changing its layer does not change
		// other drawables loaded from the same resource.
		icon.mutate();
		icon.setDrawableByLayerId(R.id.ic_badge, badge);
		icon.invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// The radius is a quarter of the shorter side. For 48 by 48 bounds, the radius is 12 and
		// the centre is 12 in from the right and top, so the circle touches both edges.
		float radius = Math.min(bounds.width(), bounds.height()) / 4f;
		float centerX = bounds.right - radius;
		float centerY = bounds.top + radius;
		canvas.drawCircle(centerX, centerY, radius, mBadgePaint);
		// Ascent is negative and descent positive, so subtracting half their sum lowers the
		// baseline until the text's vertical middle sits on centerY. For example, ascent -9 and
		// descent 3 put the baseline at centerY plus 3.
		canvas.drawText(mCount, centerX, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
