package com.calculator.cc.activity.egg;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.calculator.cc.Launcher;
import com.calculator.cc.stubs.ShadowDisplaySurfaceView;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class EggActivityTest
{
    private static final int RED = 0xFFFF0000;
    private static final int GREEN = 0xFF00C000;
    private static final int BLUE = 0xFF0000FF;

    private SurfaceView egg;
    private int w;
    private int h;

    @Before
    public void start() throws Exception
    {
        Launcher.addAccelerometer();
        egg = Launcher.startSurface(Robolectric.buildActivity(EggActivity.class).setup().get());
        Bitmap frame = Launcher.shownFrame(egg);
        w = frame.getWidth();
        h = frame.getHeight();
    }

    @After
    public void stop()
    {
        Launcher.stopSurface(egg);
    }

    @Test
    public void uprightSquaresSettleAtTheBottomBetweenTheWalls() throws Exception
    {
        Launcher.tilt(0, 9.8f, 0);
        Bitmap frame = await(this::restsAtTheBottom);
        assertEquals(Color.BLACK, frame.getPixel(0, h / 4));
        assertEquals(Color.BLACK, frame.getPixel(w - 1, h / 4));
        assertEquals(Color.BLACK, frame.getPixel(w / 2, 0));
        assertEquals(Color.BLACK, frame.getPixel(w / 2, h - 1));
    }

    /**
     * Each tilt must bring a square against the wall it points at and take every square from the
     * opposite side; the squares first lie at rest at the bottom, long enough for Box2D to put
     * resting bodies to sleep.
     */
    @Test
    public void squaresFallTheWayThePhoneTilts() throws Exception
    {
        Launcher.tilt(0, 9.8f, 0);
        await(this::restsAtTheBottom);
        Thread.sleep(6000);

        Launcher.tilt(0, -9.8f, 0);
        assertEquals(180, EggActivity.angle, 0.001);
        await(f -> count(f, 1, 2, w - 1, 3, 0) >= 60 && count(f, 1, h * 2 / 3, w - 1, h - 1, 0) == 0);

        Launcher.tilt(9.8f, 0, 0);
        assertEquals(90, EggActivity.angle, 0.001);
        await(f -> count(f, 2, 1, 3, h - 1, 0) >= 60 && count(f, w - 3, 1, w - 2, h - 1, 0) == 0);

        Launcher.tilt(-9.8f, 0, 0);
        assertEquals(270, EggActivity.angle, 0.001);
        await(f -> count(f, w - 3, 1, w - 2, h - 1, 0) >= 60 && count(f, 2, 1, 3, h - 1, 0) == 0);
    }

    @Test
    public void aTapAddsTheNextColourWhereItIs() throws Exception
    {
        Launcher.tilt(0, 9.8f, 0);
        await(f -> count(f, 1, 1, w - 1, h / 3, 0) == 0);

        tapUntil(100, 40, f -> count(f, 130, 40, 131, h / 3, RED) > 0);
        tapUntil(100, 40, f -> count(f, 130, 40, 131, h / 3, GREEN) > 0);

        // An UP or MOVE with no DOWN adds nothing, so the next tap is still the third colour.
        await(f -> count(f, 1, 1, w - 1, h / 3, 0) == 0);
        Launcher.touch(egg, MotionEvent.ACTION_UP, 20, 40);
        Launcher.touch(egg, MotionEvent.ACTION_MOVE, 20, 40);
        Bitmap frame = tapUntil(200, 40, f -> count(f, 230, 40, 231, h / 3, BLUE) > 0);
        assertEquals(0, count(frame, 1, 1, 100, h / 3, 0));
    }

    /**
     * Whether a square lies along the bottom wall and none is left in the top third.
     */
    private boolean restsAtTheBottom(Bitmap frame)
    {
        return count(frame, 1, h - 3, w - 1, h - 2, 0) >= 60 && count(frame, 1, 1, w - 1, h / 3, 0) == 0;
    }

    /**
     * Taps until the screen shows what the tap adds: as on a phone, a tap that comes while the world
     * steps is dropped, and the user taps again.
     */
    private Bitmap tapUntil(float x, float y, Predicate<Bitmap> shows) throws Exception
    {
        for (int i = 0; i < 5; i++)
        {
            Launcher.tap(egg, x, y);
            Bitmap frame = await(shows, 3000);
            if (frame != null)
            {
                return frame;
            }
        }
        fail("no tap showed it");
        return null;
    }

    /**
     * Counts the pixels of the given colour in the rectangle, or with colour 0 those of any square:
     * neither the white ground nor the black walls.
     */
    private static int count(Bitmap frame, int left, int top, int right, int bottom, int colour)
    {
        int[] pixels = new int[(right - left) * (bottom - top)];
        frame.getPixels(pixels, 0, right - left, left, top, right - left, bottom - top);
        int n = 0;
        for (int pixel : pixels)
        {
            if (colour == 0 ? pixel != Color.WHITE && pixel != Color.BLACK : pixel == colour)
            {
                n++;
            }
        }
        return n;
    }

    private Bitmap await(Predicate<Bitmap> shows) throws Exception
    {
        Bitmap frame = await(shows, 60000);
        if (frame == null)
        {
            fail("the screen never showed it");
        }
        return frame;
    }

    private Bitmap await(Predicate<Bitmap> shows, long timeout) throws Exception
    {
        for (long end = System.currentTimeMillis() + timeout; System.currentTimeMillis() < end; Thread.sleep(20))
        {
            Bitmap frame = Launcher.shownFrame(egg);
            if (shows.test(frame))
            {
                return frame;
            }
        }
        return null;
    }
}
