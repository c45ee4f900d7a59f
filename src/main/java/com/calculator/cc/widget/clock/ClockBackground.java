/*
 * Paints the static clock face: a fill of the app colour, a gray outer circle with a white disc
 * inside it forming the rim, and twelve tick marks. All sizes are fixed at construction from the
 * view's static width and height, so an instance must be created only after those are set.
 */
package com.calculator.cc.widget.clock;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.calculator.cc.application.App;

public class ClockBackground
{

    private float centerX = ClockSurfaceView.viewWidth / 2;

    private float centerY = ClockSurfaceView.viewHeight / 2;

    private float radius = ClockSurfaceView.viewWidth / 2;

    /**
     * With a view width of 400, radius is 200, dialLength 40, dialWidth 10 and clockWidth 10.
     */
    private float dialLength = radius / 5;

    private float dialWidth = dialLength / 4;

    private float clockWidth = radius / 20;

    public void draw(Canvas canvas, Paint paint)
    {
        canvas.drawColor(Color.parseColor(App.appColor));
        paint.setColor(Color.GRAY);
        canvas.drawCircle(centerX, centerY, radius, paint);                                 // 画外圆
        paint.setColor(Color.WHITE);
        canvas.drawCircle(centerX, centerY, radius - clockWidth, paint);                       // 画内圆，与外圆形成表框
        paint.setColor(Color.parseColor(App.appColor));
        paint.setStrokeWidth(dialWidth);                                          // 画刻度
        for (int i = 0; i < 12; i++)
        {
            canvas.save();
            // i * 360 / 12 is integer math giving steps of 30 degrees.
            canvas.rotate(i * 360 / 12, centerX, centerY);                          //旋转画布
            canvas.drawLine(centerX, centerY - radius + dialLength,
                centerX, centerY - radius + clockWidth, paint);                  //画布旋转后，画表盘上竖直的刻度线
            canvas.restore();
        }
    }
}
