package com.mitevan.worldclocksfree.analog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mitevan.worldclocksfree.R;

/**
 * Main view (clock) drawn for Analog watch mode - which includes ticks around the perimeter for indicating hours, and hands for indicating hour and minute.
 */
public class AnalogView extends View {

    public final Paint     paint;
    public int             dialSize;
    public int             min;
    public int             sec;
    public int             hour12;

    public AnalogView (Context context, AttributeSet attrs) {
        super(context, attrs);

        // 50px is an arbitrarily small size
        this.setMinimumWidth(50);
        this.setMinimumHeight(50);

        // No focus here
        this.setFocusable(false);

        // Allocate a paint object for the View
        this.paint = new Paint();
        // Anti-aliasing
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw (final Canvas canvas) {
        super.onDraw(canvas);
        // Get the minutes and seconds
        final int minutes = this.min;
        final int seconds = this.sec;

        // Compute the angle for now, scale 360 degrees to 12 hours and 60 minutes
        // + the number of seconds prorated based on 1 tick per second
        final float nowAngle = minutes * 6.0f + seconds / 10f;
        // Hour hand angle: 30 degrees per hour, 0.5 per minute, 1/120 per second; at 3:30:00 this
        // gives 3*30 + 30/2 = 105 degrees.
        final float nowPlace = minutes / 2.0f + this.hour12 * 30.0f + seconds / 120.0f;
        /*-------------------------------------------------------*/
        /*------Dial widths in pixels---------*/
        /*-------------------------------------------------------*/
        final float hourWidth = 18 * this.dialSize / 351; // 18
        final float hourLength = 2.3f * this.dialSize / 10;
        final float minuteWidth = 5 * this.dialSize / 351; // 5
        final float centerSize = hourWidth * 0.8f;
        final float dialLine = 5 * this.dialSize / 351; // 5
        // 11*5 = 55 px on the 351 px reference dial; minor ticks are 30 px.
        final float majorTick = 11 * 5 * this.dialSize / 351;
        final float minorTick = 6 * 5 * this.dialSize / 351;
        // The minute hand ends 1.2 major-tick lengths inside the rim, so it never reaches the tick
        // ring.
        final float minuteLength = this.dialSize / 2.0f - majorTick * 1.2f;
        /*-------------------------------------------------------*/
        /*---------Compute the center of this view---------*/
        /*-------------------------------------------------------*/
        final int centerX = this.getWidth() / 2 + 1;
        final int centerY = this.getHeight() / 2 + 1;
        /*-------------------------------------------------------*/
        /*---------Fill the background---------*/
        /*-------------------------------------------------------*/
        canvas.drawColor(this.getResources().getColor(R.color.colorTimeBg));
        /*-------------------------------------------------------*/
        /*---------Draw ticks around the perimeter----------*/
        /*-------------------------------------------------------*/
        this.paint.setColor(this.getResources().getColor(R.color.colorAnalogPerimeter));
        float startAngle = 0.0f;
        for (int i = 0; i <= 11; i++) {
            // Ticks at 12, 3, 6 and 9 (every third of the twelve) are drawn long.
            final float markWidth = i % 3 == 0 ? majorTick : minorTick;
            // Set the tick width
            this.paint.setStrokeWidth(dialLine);
            // Save the canvas
            canvas.save();
            // Rotate
            canvas.rotate(startAngle, centerX, centerY);
            // Draw the tick
            canvas.drawLine(centerX, 0.0f, centerX, markWidth, this.paint);
            // Restore the canvas
            canvas.restore();
            // Increment
            startAngle += 30.0f;
        }
        /*--------------------------------------------*/
        /*---------Draw the hour hand----------*/
        /*--------------------------------------------*/
        this.paint.setColor(this.getResources().getColor(R.color.colorAnalogHour));
        this.paint.setStrokeWidth(hourWidth);
        // Save the canvas
        canvas.save();
        // Rotate
        canvas.rotate(nowPlace, centerX, centerY);
        // Draw the line for now
        canvas.drawLine(centerX, centerY, centerX, this.dialSize / 2.0f - hourLength, this.paint);
        // Restore the canvas
        canvas.restore();
        /*--------------------------------------------*/
        /*--------Draw the minute hand---------*/
        /*--------------------------------------------*/
        this.paint.setColor(this.getResources().getColor(R.color.colorAnalogMinute));
        this.paint.setStrokeWidth(minuteWidth);
        // Save the canvas
        canvas.save();
        // Rotate
        canvas.rotate(nowAngle, centerX, centerY);
        // Draw the line for now
        canvas.drawLine(centerX, centerY, centerX, this.dialSize / 2.0f - minuteLength, this.paint);
        // Restore the canvas
        canvas.restore();
        /*--------------------------------------------*/
        /*--------Draw the little circle in the center---------*/
        /*--------------------------------------------*/
        this.paint.setColor(this.getResources().getColor(R.color.colorAnalogCenter));
        canvas.drawCircle(centerX, centerY, centerSize, this.paint);
    }

    @Override
    public void onMeasure (final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int requestedWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // The dial asks for a third of the offered width, so three clocks fit across one row.
        int wantedWidth = requestedWidth / 3;
        int wantedHeight = wantedWidth;
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
            wantedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        }
        // The dial is kept square, using the smaller side when the height is fixed.
        if (wantedWidth != wantedHeight) {
            wantedHeight = wantedWidth = Math.min(wantedWidth, wantedHeight);
        }
        // An even size is reduced by one, so the size is always odd; for example 120 becomes 119.
        if (wantedWidth % 2 == 0) {
            wantedHeight = wantedWidth = wantedWidth - 1;
        }
        // dialSize is set here and is only correct after measuring, so onDraw depends on this pass
        // having run.
        this.dialSize = wantedHeight;
        this.setMeasuredDimension(wantedWidth, wantedHeight);
    }

    public void setHour12 (final int hour12) {
        this.hour12 = hour12;
    }

    public void setMin (final int min) {
        this.min = min;
    }

    public void setSec (final int sec) {
        this.sec = sec;
    }

}
