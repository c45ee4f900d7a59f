package com.calculator.cc.activity.egg;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.calculator.cc.Launcher;
import com.calculator.cc.stubs.ShadowDisplaySurfaceView;

import java.util.function.Predicate;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class EggActivityTest
{
    /**
     * These are the square colours in the order taps add them, with VIOLET fifth.
     */
    private static final int RED = 0xFFFF0000;
    private static final int GREEN = 0xFF00C000;
    private static final int BLUE = 0xFF0000FF;
    private static final int PINK = 0xFFFF80C0;
    private static final int VIOLET = 0xFF8000FF;

    private ActivityController<EggActivity> controller;
    private SurfaceView egg;
    private int w;
    private int h;

    @Before
    public void start() throws Exception
    {
        Launcher.addAccelerometer();
        // The controller is kept so the tests can pause and resume the activity.
        controller = Robolectric.buildActivity(EggActivity.class).setup();
        egg = Launcher.startSurface(controller.get());
        Bitmap frame = Launcher.shownFrame(egg);
        w = frame.getWidth();
        h = frame.getHeight();
    }

    @After
    public void stop()
    {
        // This runs after every test, failed ones too, so each surface is destroyed.
        Launcher.stopSurface(egg);
    }

    @Test
    public void uprightSquaresSettleAtTheBottomBetweenTheWalls() throws Exception
    {
        Launcher.tilt(0, 9.8f, 0);
        Bitmap frame = await(this::restsAtTheBottom);
        // The edge pixels are the black walls. The counts start at 1 and stop before w - 1 or h -
        // 1 to leave them out.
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
        // The angle changes as the reading is sent, before any frame. (0, -9.8) gives 180, (9.8,
        // 0) gives 90 and (-9.8, 0) gives 270.
        assertEquals(180, EggActivity.angle, 0.001);
        // Each check scans a strip two pixels deep by a wall: at least 60 square pixels must lie
        // against one wall, and none may lie in the opposite third.
        await(f -> count(f, 1, 2, w - 1, 3, 0) >= 60 && count(f, 1, h * 2 / 3, w - 1, h - 1, 0) == 0);

        Launcher.tilt(9.8f, 0, 0);
        assertEquals(90, EggActivity.angle, 0.001);
        await(f -> count(f, 2, 1, 3, h - 1, 0) >= 60 && count(f, w - 3, 1, w - 2, h - 1, 0) == 0);

        Launcher.tilt(-9.8f, 0, 0);
        assertEquals(270, EggActivity.angle, 0.001);
        await(f -> count(f, w - 3, 1, w - 2, h - 1, 0) >= 60 && count(f, 2, 1, 3, h - 1, 0) == 0);
    }

    @Test
    public void aPausedScreenTakesNoTilt()
    {
        Launcher.tilt(0, 9.8f, 0);
        controller.pause();
        Launcher.tilt(9.8f, 0, 0);
        // The reading sent while paused is dropped, so the angle stays at the upright 0.
        assertEquals(0, EggActivity.angle, 0.001);

        controller.resume();
        Launcher.tilt(9.8f, 0, 0);
        assertEquals(90, EggActivity.angle, 0.001);
    }

    /**
     * Each tap comes as a frame shows, when the drawing thread goes on to step the world, and each
     * must add its square.
     */
    @Test
    public void eachTapAddsTheNextColourWhereItIs() throws Exception
    {
        Launcher.tilt(0, 9.8f, 0);
        // The top third must start empty so the new squares can be seen there.
        await(f -> count(f, 1, 1, w - 1, h / 3, 0) == 0);

        int[] colours = {RED, GREEN, BLUE, PINK};
        for (int i = 0; i < colours.length; i++)
        {
            // The taps land at x 20, 90, 160 and 230, all at y 40.
            tapAsAFrameShows(20 + 70 * i, 40);
        }
        // Each square is looked for in a one-pixel column 30 pixels right of its tap, from y 40
        // down to h / 3.
        await(f -> IntStream.range(0, colours.length)
            .allMatch(i -> count(f, 50 + 70 * i, 40, 51 + 70 * i, h / 3, colours[i]) > 0));

        // An UP or MOVE with no DOWN adds nothing, so the next tap is still the fifth colour.
        await(f -> count(f, 1, 1, w - 1, h / 3, 0) == 0);
        Launcher.touch(egg, MotionEvent.ACTION_UP, 20, 40);
        Launcher.touch(egg, MotionEvent.ACTION_MOVE, 20, 40);
        tapAsAFrameShows(200, 40);
        Bitmap frame = await(f -> count(f, 230, 40, 231, h / 3, VIOLET) > 0);
        // The first four squares have already fallen, so nothing left of x 100 means the stray
        // touches at x 20 added no square.
        assertEquals(0, count(frame, 1, 1, 100, h / 3, 0));
    }

    /**
     * Whether a square lies along the bottom wall and none is left in the top third.
     */
    private boolean restsAtTheBottom(Bitmap frame)
    {
        return count(frame, 1, h - 3, w - 1, h - 2, 0) >= 60 && count(frame, 1, 1, w - 1, h / 3, 0) == 0;
    }

    private void tapAsAFrameShows(float x, float y) throws Exception
    {
        Bitmap shown = Launcher.shownFrame(egg);
        // This compares references. Every post shows a new bitmap, so a change of identity means a
        // new frame.
        while (Launcher.shownFrame(egg) == shown)
        {
            Thread.onSpinWait();
        }
        Launcher.tap(egg, x, y);
    }

    /**
     * Counts the pixels of the given colour in the rectangle, or with colour 0 those of any square:
     * neither the white ground nor the black walls.
     */
    private static int count(Bitmap frame, int left, int top, int right, int bottom, int colour)
    {
        // right and bottom are exclusive. A zero-width or zero-height rectangle gives an empty
        // array and a count of 0.
        int[] pixels = new int[(right - left) * (bottom - top)];
        frame.getPixels(pixels, 0, right - left, left, top, right - left, bottom - top);
        int n = 0;
        for (int pixel : pixels)
        {
            // Colour 0 is transparent black, which no square uses, so it stands for any square.
            if (colour == 0 ? pixel != Color.WHITE && pixel != Color.BLACK : pixel == colour)
            {
                n++;
            }
        }
        return n;
    }

    private Bitmap await(Predicate<Bitmap> shows) throws Exception
    {
        // This polls every 20 ms for up to a minute, then fails.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20))
        {
            Bitmap frame = Launcher.shownFrame(egg);
            if (shows.test(frame))
            {
                return frame;
            }
        }
        throw new AssertionError("the screen never showed it");
    }
}
