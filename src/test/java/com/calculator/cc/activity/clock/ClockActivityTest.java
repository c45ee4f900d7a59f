package com.calculator.cc.activity.clock;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;

import com.calculator.cc.Launcher;
import com.calculator.cc.application.App;
import com.calculator.cc.stubs.ShadowDisplaySurfaceView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class ClockActivityTest
{
    @Test
    public void theDialShowsTheMinuteHandAtTheCurrentMinute() throws Exception
    {
        SurfaceView clock = Launcher.startSurface(Robolectric.buildActivity(ClockActivity.class).setup().get());
        Bitmap frame = Launcher.shownFrame(clock);
        // The time is read after the frame shows, so the frame is at most a few seconds older than
        // it.
        Calendar now = new GregorianCalendar();
        Launcher.stopSurface(clock);

        int appColor = Color.parseColor(App.appColor);
        // The radius is half the frame's width. For a 400-pixel-wide frame, r is 200, so the
        // probes below fall 195 and 154 pixels out.
        float r = frame.getWidth() / 2f;
        assertEquals(appColor, frame.getPixel(2, 2));
        assertEquals(Color.GRAY, pixel(frame, 15, r - r / 40));
        assertEquals(Color.WHITE, pixel(frame, 15, r * 0.77f));
        // Between the hour hand's tip (r / 2.2) and the minute hand's (r / 1.8) only the minute hand
        // reaches; it creeps a tenth of a degree a second, so a frame a few seconds old still hits it.
        float minute = now.get(Calendar.MINUTE) * 6 + now.get(Calendar.SECOND) / 10f;
        // At 10:20:30 the probe points at 20 * 6 + 30 / 10 = 123 degrees, half a radius out.
        assertEquals(appColor, pixel(frame, minute, r / 2f));
    }

    /**
     * The pixel at the given distance from the dial's centre, in the direction given in degrees
     * clockwise from twelve o'clock.
     */
    private static int pixel(Bitmap frame, float degrees, float distance)
    {
        double radians = Math.toRadians(degrees);
        // Screen y grows downward, hence the minus: 0 degrees points up and 90 points right. The
        // int casts truncate.
        return frame.getPixel((int) (frame.getWidth() / 2 + distance * Math.sin(radians)),
            (int) (frame.getHeight() / 2 - distance * Math.cos(radians)));
    }
}
