package com.calculator.cc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.calculator.cc.activity.clock.ClockActivity;
import com.calculator.cc.activity.egg.EggActivity;
import com.calculator.cc.stubs.ShadowDisplaySurfaceView;
import com.calculator.cc.stubs.ShadowDisplaySurfaceView.DisplaySurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the phone and its user under Robolectric, and writes what the screens show to
 * target/egg.png and target/clock.png. Run it with mvn -q test -Dtest=Launcher -Dtilt=x,y,z
 * -Dtaps="x,y x,y". The tests start the app through the same calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class Launcher
{
    @Test
    public void startEgg() throws Exception
    {
        addAccelerometer();
        SurfaceView egg = startSurface(Robolectric.buildActivity(EggActivity.class).setup().get());
        // The default reading is the phone held upright, with gravity along its y axis. A value
        // with fewer than three parts throws.
        String[] tilt = System.getProperty("tilt", "0,9.8,0").split(",");
        tilt(Float.parseFloat(tilt[0]), Float.parseFloat(tilt[1]), Float.parseFloat(tilt[2]));
        // The taps come a second after the tilt, and the later sleep lets them show before the
        // frame is written.
        Thread.sleep(1000);
        // An empty taps property splits into one empty string, which is skipped below.
        for (String tap : System.getProperty("taps", "").trim().split("\\s+"))
        {
            if (!tap.isEmpty())
            {
                String[] xy = tap.split(",");
                tap(egg, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            }
        }
        Thread.sleep(2000);
        // If no frame is posted within about a minute, shownFrame gives null and write throws.
        write(shownFrame(egg), "target/egg.png");
        stopSurface(egg);
    }

    @Test
    public void startClock() throws Exception
    {
        SurfaceView clock = startSurface(Robolectric.buildActivity(ClockActivity.class).setup().get());
        write(shownFrame(clock), "target/clock.png");
        stopSurface(clock);
    }

    /**
     * Robolectric's phone has no sensors; the egg screen asks for an accelerometer as it is created.
     */
    public static void addAccelerometer()
    {
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * One accelerometer reading, in m/s² along the phone's x, y and z axes.
     */
    public static void tilt(float x, float y, float z)
    {
        // addAccelerometer must have run first, or there is no sensor to send from.
        Sensor accelerometer = sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager()).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, z}).build());
    }

    /**
     * The window system's part: creates the surface of the activity's one view, which starts its
     * drawing thread.
     */
    public static SurfaceView startSurface(Activity activity)
    {
        // The activity's content must hold a SurfaceView as its first child, or the cast throws.
        SurfaceView view = (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Every callback registered on the holder hears of the new surface, as the window system
        // would tell it.
        for (SurfaceHolder.Callback callback : holder(view).getCallbacks())
        {
            callback.surfaceCreated(view.getHolder());
        }
        return view;
    }

    public static void stopSurface(SurfaceView view)
    {
        // Call this after each startSurface so the callbacks see the surface end.
        for (SurfaceHolder.Callback callback : holder(view).getCallbacks())
        {
            callback.surfaceDestroyed(view.getHolder());
        }
    }

    public static void tap(View view, float x, float y)
    {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    public static void touch(View view, int action, float x, float y)
    {
        // Both times are zero and there is no meta state. The coordinates are in the view's own
        // pixels.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool and must not be used after this.
        event.recycle();
    }

    /**
     * Waits for the surface's first posted frame and returns the one shown.
     */
    public static Bitmap shownFrame(SurfaceView view) throws InterruptedException
    {
        // This polls every 100 ms for at most 600 tries, about a minute, and gives null if nothing
        // was posted by then.
        for (int i = 0; i < 600 && holder(view).getShownFrame() == null; i++)
        {
            Thread.sleep(100);
        }
        return holder(view).getShownFrame();
    }

    static void write(Bitmap frame, String path) throws Exception
    {
        File file = new File(path);
        try (OutputStream out = new FileOutputStream(file))
        {
            // PNG is lossless, so the quality of 100 is ignored.
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }

    private static DisplaySurfaceHolder holder(SurfaceView view)
    {
        // This holds only under ShadowDisplaySurfaceView, set in @Config. Without it the cast
        // throws.
        return (DisplaySurfaceHolder) view.getHolder();
    }

    private static SensorManager sensorManager()
    {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }
}
