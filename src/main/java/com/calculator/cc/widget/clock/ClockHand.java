/*
 * Draws the hour, minute and second hands from a stored time snapshot, plus a white centre dot.
 * Calling logic() replaces that snapshot with the current time. Hand geometry is fixed at
 * construction from the view's static dimensions, and each hand also reaches handOutLength past
 * the centre on the opposite side.
 */
package com.calculator.cc.widget.clock;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.calculator.cc.application.App;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ClockHand
{

    private float centerX = ClockSurfaceView.viewWidth / 2;

    private float centerY = ClockSurfaceView.viewHeight / 2;

    private float radius = ClockSurfaceView.viewWidth / 2;

    private float centerRadius = radius / 50;   // 指针中心小圆点的半径

    private float hourHandLength = radius / 2.2f;

    private float minuteHandLength = radius / 1.8f;

    private float secondHandLength = radius / 1.4f;

    private float hourHandWidth = radius / 8;

    private float minuteHandWidth = radius / 12;

    private float secondHandWidth = radius / 15;

    private float handOutLength = radius / 8;

    private Calendar calendar = new GregorianCalendar();

    /**
     * Calendar.HOUR is the 12-hour value, 0 to 11, so one full turn of 30-degree steps covers it.
     */
    private int timeHour = calendar.get(Calendar.HOUR);

    private int timeMinute = calendar.get(Calendar.MINUTE);

    private int timeSecond = calendar.get(Calendar.SECOND);

    public void draw(Canvas canvas, Paint paint)
    {
        paint.setColor(Color.parseColor(App.appColor));

        paint.setStrokeWidth(hourHandWidth);
        canvas.save();
        // The hour hand moves smoothly between hours: at 3:30 the angle is 3 * 30 + 30 / 60 * 30 =
        // 105 degrees.
        canvas.rotate(timeHour * 30 + timeMinute / 60f * 30, centerX, centerY);
        canvas.drawLine(centerX, centerY + handOutLength, centerX, centerY - hourHandLength, paint);
        canvas.restore();                                                                       // 画时针

        paint.setStrokeWidth(minuteHandWidth);
        canvas.save();
        // At 10:15:30 the minute hand sits at 15 * 6 + 30 / 60 * 6 = 93 degrees.
        canvas.rotate(timeMinute * 6 + timeSecond / 60f * 6, centerX, centerY);
        canvas.drawLine(centerX, centerY + handOutLength, centerX, centerY - minuteHandLength, paint);
        canvas.restore();                                                                       // 画分针

        paint.setStrokeWidth(secondHandWidth);
        canvas.save();
        // The second hand has no fractional part, so it jumps in whole 6-degree steps.
        canvas.rotate(timeSecond * 6, centerX, centerY);
        canvas.drawLine(centerX, centerY + handOutLength, centerX, centerY - secondHandLength, paint);
        canvas.restore();                                                                       // 画秒针

        paint.setColor(Color.WHITE);
        // The dot is drawn after the hands so it covers the point where they overlap.
        canvas.drawCircle(centerX, centerY, centerRadius, paint);                           // 画指针中心小圆点
    }

    public void logic()
    {
        // A new calendar is made because a GregorianCalendar keeps the time from when it was
        // created.
        calendar = new GregorianCalendar();
        timeHour = calendar.get(Calendar.HOUR);
        timeMinute = calendar.get(Calendar.MINUTE);
        timeSecond = calendar.get(Calendar.SECOND);
    }

}
