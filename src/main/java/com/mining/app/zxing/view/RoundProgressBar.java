/*
 * Draws a circular progress indicator: a background ring in roundColor, then either an arc over
 * the ring (STROKE) or a filled pie sector (FILL) in roundProgressColor, starting at twelve
 * o'clock and running clockwise. Colours, sizes, max, style and text visibility come from XML
 * attributes read once in the constructor. The setters run under the object's lock and call
 * postInvalidate. onDraw copies max and progress under the same lock, so one frame never mixes an
 * old max with a new progress.
 */
package com.mining.app.zxing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telbevan.haidian_ismart.R;

/**
 * A ring that fills with the progress (STROKE), or a disc whose sector grows with it (FILL), with
 * the percentage in the middle. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {
	/**
	 * Values matched against the style attribute; any style other than FILL draws the arc the way
	 * STROKE does.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused bounds for the arc, reset on every draw instead of allocated anew.
	 */
	private RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		// Without the attribute, stroke width and text size fall back to 5 and 15 raw pixels, not
		// density-scaled units.
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		// The TypedArray must be handed back after the last read; no attribute is read from it
		// afterwards.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only the width is used, so the ring assumes a square view. The radius pulls in by half
		// the stroke so the ring stays inside the bounds: width 100 and roundWidth 5 give centre
		// 50 and radius 47.5, with the stroke running from 45 to 50.
		float centre = getWidth() / 2f;
		float radius = centre - roundWidth / 2;
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(centre, centre, radius, paint);

		int max, progress;
		synchronized (this) {
			max = this.max;
			progress = this.progress;
		}
		oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		paint.setColor(roundProgressColor);
		// Start angle -90 is twelve o'clock; e.g. progress 30 of max 120 sweeps 90 degrees, to
		// three o'clock.
		float sweep = 360f * progress / max;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// With zero progress the FILL style draws nothing over the ring.
			if (progress != 0)
				canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		// The percentage is truncated: 30 of 120 gives 25, and 1 of 120 gives 0, which hides the
		// text.
		int percent = (int) (100f * progress / max);
		if (textIsDisplayable && percent != 0 && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = percent + "%";
			// The text is centred horizontally by its measured width; the baseline sits half a
			// text size below the centre to bring the glyphs roughly to the middle.
			canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 2, paint);
		}
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	/** Clamped to 0..max; redraws on the UI thread whichever thread calls it. */
	public synchronized void setProgress(int progress) {
		// Clamped against the max held at the time of the call.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}
}
