/*
 * Draws a compass rose whose turn is derived from the time of day, plus one arrow, and lets a
 * sideways swipe turn the whole dial. The setters store hour, minute, second, dstMs and the
 * hemisphere flag, and onDraw turns them into angles on a 12-hour dial: nowPlace for the current
 * time, daylightAngle for dstMs, and sunArrowAngle as the midpoint between them, measured the way
 * hour24 selects. The rotation field is set from these angles on the first draw only; after that
 * onTouch changes it and calls invalidate. onMeasure supplies dialSize, which sizes every element
 * and scales swipes into degrees.
 */
package com.mitevan.worldclocksfree.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mitevan.worldclocksfree.R;

/**
 * Main view (view) drawn for Compass watch mode - which includes a compass rose and an arrow pointing towards the sun.
 */
public class CompassView extends View implements View.OnTouchListener {

	public final Paint	paint;
	/**
	 * Side of the square the view measures to; onDraw scales all sizes from it and onTouch
	 * converts swipe pixels to degrees with it.
	 */
	public int			dialSize;
	public int			min;
	public int			sec;
	public int			hour12;
	public int			hour24;
	/**
	 * Milliseconds that onDraw reads both as an hour count and as an angle at half a degree per
	 * minute.
	 */
	public int			dstMs;

	public boolean		northernHemisphere;

	/**
	 * Kept in [0, 360) by onTouch; rotationPending lets onDraw fill it only once, so later swipes
	 * are not overwritten by the computed angle.
	 */
	public float		rotation			= 0;
	public boolean		rotationPending	= true;

	public CompassView (final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// 50px is an arbitrarily small size
		this.setMinimumWidth(50);
		this.setMinimumHeight(50);

		// No focus here
		this.setFocusable(false);
		// The view listens to its own touches so swipes can turn the dial.
		this.setOnTouchListener(this);

		// Allocate a paint object for the View
		this.paint = new Paint();
		// Anti-aliasing
		this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public void onDraw (final Canvas canvas) {
		super.onDraw(canvas);

		/*-------------------------------------------------------*/
		/*---------Compute the sun arrow angle---------*/
		/*-------------------------------------------------------*/

		float startAngle, sunArrowAngle;

		// Compass hour hand - to determine location of sun now
		final float nowPlace = this.min / 2.0f + (this.hour12 * 30.0f) + this.sec / 120.0f;

		final float daylightStartHours = this.dstMs / 3600000.0f; // Convert dst ms values to hour value
		// With dstMs 3600000 this gives 1 hour and 30 degrees, the angle the hour hand has at 1
		// o'clock.
		final float daylightAngle = (this.dstMs / 60000.0f) * 360 / 720.0f;

		// Chooses the direction in which the midpoint is measured. At 15:30 with dstMs 0, hour24
		// 15 is outside [0, 12), so nowPlace is 105, startAngle 105 and sunArrowAngle 52.5.
		if ((this.hour24 < daylightStartHours + 12 && this.hour24 >= daylightStartHours)) {
			// At 3:30 with dstMs 0, startAngle is -105, wrapped to 255, and sunArrowAngle is 127.5
			// + 105 = 232.5.
			startAngle = daylightAngle - nowPlace;
			if (startAngle < 0) {
				startAngle = 360 + startAngle;
			}
			sunArrowAngle = startAngle / 2 + nowPlace;
			if (sunArrowAngle >= 360) {
				sunArrowAngle -= 360;
			}
		} else {
			startAngle = nowPlace - daylightAngle;
			if (startAngle < 0) {
				startAngle = 360 + startAngle;
			}
			sunArrowAngle = startAngle / 2 + daylightAngle;
			if (sunArrowAngle >= 360) {
				sunArrowAngle -= 360;
			}
		}

		// From here startAngle is reused as the arrow's own angle, nowPlace in the north and
		// daylightAngle in the south, while northern letters move half a turn.
		if (this.northernHemisphere) {
			sunArrowAngle += 180;
			if (sunArrowAngle >= 360) {
				sunArrowAngle -= 360;
			}
			startAngle = nowPlace;
		} else {
			startAngle = daylightAngle;
		}
		/* Dimensions */
		final int elementSize = 18 * this.dialSize / 351; // 18
		final int arrowLen = elementSize;
		final float dialRadius = this.dialSize / 2.0f;

		/* Center of this view */
		final int centerX = this.getWidth() / 2 + 1;
		// For an odd size from onMeasure such as 239, both centre coordinates are 119 + 1 = 120.
		final int centerY = this.getHeight() / 2 + 1;
		// This save pairs with the last restore, so the dial rotation does not stay on the canvas
		// after onDraw.
		canvas.save();
		/*-------------------------------------------------------*/
		/*----------Rotate the compass 360-sun location---------*/
		/*-------------------------------------------------------*/
		if (this.rotationPending) {
			// On the first draw the dial turns by the opposite of the arrow angle, so the arrow
			// ends up pointing straight up; nowPlace 105 gives rotation 255.
			this.rotation = 360 - startAngle;
			this.rotationPending = false;
		}
		canvas.rotate(this.rotation, centerX, centerY);

		/*-------------------------------------------------------*/
		/*---------Fill the background---------*/
		/*-------------------------------------------------------*/
		canvas.drawColor(this.getResources().getColor(R.color.colorTimeBg));
		/*-------------------------------------------------------*/
		/*---------Draw letters N,S,E,W---------*/
		/*-------------------------------------------------------*/
		this.drawLabel(canvas, this.paint, centerX, centerY, dialRadius, elementSize, sunArrowAngle,
				this.getContext().getResources().getText(R.string.compass_letter_north).toString());
		// The four letters sit 90 degrees apart, each on its own rose pointer, with north at
		// sunArrowAngle.
		this.drawLabel(canvas, this.paint, centerX, centerY, dialRadius, elementSize, sunArrowAngle + 90,
				this.getContext().getResources().getText(R.string.compass_letter_east).toString());
		this.drawLabel(canvas, this.paint, centerX, centerY, dialRadius, elementSize, sunArrowAngle + 180,
				this.getContext().getResources().getText(R.string.compass_letter_south).toString());
		this.drawLabel(canvas, this.paint, centerX, centerY, dialRadius, elementSize, sunArrowAngle + 270,
				this.getContext().getResources().getText(R.string.compass_letter_west).toString());
		/*-------------------------------------------------------*/
		/*---------Draw the arrow pointing towards sun---------*/
		/*-------------------------------------------------------*/
		canvas.save();
		// The arrow is turned inside the dial's rotation, so its angle is relative to the rotated
		// rose.
		canvas.rotate(startAngle, centerX, centerY);
		this.drawArrow(canvas, this.paint, centerX, dialRadius, elementSize, this.getResources().getColor(R.color.colorCompassSunArrow));
		canvas.restore();
		/*-------------------------------------------------------*/
		/*---------Need to restore the canvas---------*/
		/*-------------------------------------------------------*/
		canvas.restore();
	}

	@Override
	public void onMeasure (final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int requestedWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		// Width spec 720 gives 240; an exact height of 200 lowers both to 200, and the even value
		// then becomes 199.
		int wantedWidth = requestedWidth / 3;
		int wantedHeight = wantedWidth;
		if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
			wantedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		}
		if (wantedWidth != wantedHeight) {
			wantedHeight = wantedWidth = Math.min(wantedWidth, wantedHeight);
		}
		// An odd side makes the centre fall on a whole pixel.
		if (wantedWidth % 2 == 0) {
			wantedHeight = wantedWidth = wantedWidth - 1;
		}
		this.dialSize = wantedHeight;
		this.setMeasuredDimension(wantedWidth, wantedHeight);
	}

	public void setDstMs (final int dstMs) {
		this.dstMs = dstMs;
	}

	public void setHour24 (final int hour24) {
		this.hour24 = hour24;
		// 15 gives 3; onDraw needs this derived hour12, so the hour must be set here.
		this.hour12 = this.hour24 % 12;
	}

	public void setInNorthernHemisphere (final boolean northernHemisphere) {
		this.northernHemisphere = northernHemisphere;
	}

	public void setMin (final int min) {
		this.min = min;
	}

	public void setSec (final int sec) {
		this.sec = sec;
	}

	/**
	 * Draws a filled upward-pointing pentagon with its tip at (centerX, 0), width pixels wide;
	 * callers rotate the canvas first to aim it.
	 */
	public final void drawArrow (final Canvas canvas, final Paint pPaint, final float centerX, final float length, final float width, final int color) {
		// The head takes the outer fifth of the length from the rim (y = 0) down to y = length,
		// which is the view centre when the length is the radius.
		final float headLen = length / 5.0f;
		pPaint.setColor(color);
		pPaint.setStrokeWidth(0.1f);
		// FILL stays on the shared paint, so the label text drawn after it is filled too.
		pPaint.setStyle(Paint.Style.FILL);
		/*-------------------------------------------------------*/
		/*---------Draw compass pointer---------*/
		/*-------------------------------------------------------*/
		final Path arrowPath = new Path();
		arrowPath.moveTo(centerX, 0);
		arrowPath.lineTo(centerX - width / 2.0f, headLen);
		arrowPath.lineTo(centerX - width / 2.0f, length);
		arrowPath.lineTo(centerX + width / 2.0f, length);
		arrowPath.lineTo(centerX + width / 2.0f, headLen);
		arrowPath.lineTo(centerX, 0);
		arrowPath.close();
		canvas.drawPath(arrowPath, pPaint);
	}

	public final void drawLabel (final Canvas canvas, final Paint pPaint, final float centerX, final float centerY, final float radius, final float elementSize,
			final float angle, final String label) {
		Rect rr = new Rect();
		canvas.save();
		canvas.rotate(angle, centerX, centerY);
		this.drawArrow(canvas, pPaint, centerX, radius, elementSize, this.getResources().getColor(R.color.colorCompassRose));
		pPaint.setColor(this.getResources().getColor(R.color.colorCompassDirection));
		// Five element widths; for dialSize 351 that is 90 px.
		pPaint.setTextSize(5 * elementSize);
		pPaint.getTextBounds(label, 0, label.length(), rr);
		// Subtracting the bounds' centre x centres the text on the pointer; its baseline is two
		// thirds of the radius in from the rim.
		canvas.drawText(label, centerX - rr.exactCenterX(), 2 * radius / 3, pPaint);
		canvas.restore();
	}

	@Override
	public boolean onTouch (final View v, final MotionEvent e) {
		switch (e.getAction()) {
		// DOWN must return true, otherwise the MOVE events of the gesture never reach this
		// listener.
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// we are interested only in historical points within the last move
			float arrowAngle = 0;
			// Fewer than two historical points give no swipe, and the rotation stays as it is.
			final int smoothness = e.getHistorySize() - 1;
			if (smoothness > 0) {
				// Positive when the finger moved left within this batch.
				final float swipe = e.getHistoricalX(0) - e.getHistoricalX(smoothness);

				float multiplier = 1.0f;
				// Swipes in the upper half of the dial rotate the other way
				if (e.getHistoricalY(0) < this.dialSize / 2.0f) {
					multiplier = -1.0f;
				}
				arrowAngle = swipe * multiplier;
			}

			if (arrowAngle != 0) {
				// A swipe as wide as the dial makes one full turn; 60 px on a 239-px dial adds
				// about 90.4 degrees.
				this.rotation += 360 * arrowAngle / this.dialSize;
				while (this.rotation >= 360) {
					this.rotation -= 360;
				}
				while (this.rotation < 0) {
					this.rotation += 360;
				}
				this.invalidate();
			}
			break;
		// Other actions, such as UP, are not consumed.
		default:
			return false;
		}
		return true;
	}

}
