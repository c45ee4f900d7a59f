package com.calculator.cc.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the phone's display surface, which Robolectric does not have: a shadow of SurfaceView
 * whose holder draws each frame on a bitmap the size of the view and shows it once it is posted.
 * Calling surfaceCreated and surfaceDestroyed on the holder's callbacks is the window system's part,
 * left to whoever plays it.
 */
@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView
{
    private final DisplaySurfaceHolder holder = new DisplaySurfaceHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder()
    {
        return holder;
    }

    public class DisplaySurfaceHolder extends FakeSurfaceHolder
    {
        private Bitmap drawn;
        private Bitmap shown;

        @Override
        public Canvas lockCanvas()
        {
            // This always gives a canvas, even before surfaceCreated. Android's lockCanvas gives
            // null while no surface exists.
            drawn = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
            return new Canvas(drawn);
        }

        /**
         * A surface shows only posted frames; each lockCanvas draws on a new bitmap, so the one
         * shown is never drawn on again.
         */
        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas)
        {
            shown = drawn;
        }

        /**
         * The frame the surface shows now, or null before the first one is posted.
         */
        public synchronized Bitmap getShownFrame()
        {
            return shown;
        }
    }
}
