package com.calculator.cc.activity.egg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Sprite for one dynamic body; x and y are the bitmap's top-left corner in pixels and angle is in
 * degrees.
 */
public class BitmapBody
{
    private float x;
    private float y;
    private float angle;
    private Bitmap cc;

    public BitmapBody(Bitmap cc, float x, float y, float angle)
    {
        this.cc = cc;
        this.x = x;
        this.y = y;
        this.angle = angle;
    }

    public void draw(Canvas canvas, Paint paint)
    {
        canvas.save();
        // Rotates about the sprite centre using the shared ccW and ccH, so every bitmap drawn here
        // must match ccRed's size.
        canvas.rotate(angle, x + MyWorld.ccW / 2, y + MyWorld.ccH / 2);
        canvas.drawBitmap(cc, x, y, paint);
        canvas.restore();
    }

    public void logic(float x, float y, float angle)
    {
        this.angle = angle;
        this.x = x;
        this.y = y;

    }
}
