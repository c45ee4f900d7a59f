/*
 * Shows a full-screen MySurfaceView and turns accelerometer readings into a tilt angle in degrees,
 * from 0 up to 360, stored in the static angle field. MyWorld.logic reads that field on the
 * drawing thread each frame to choose the gravity direction, which is why the field is volatile.
 * The listener is registered in onResume and removed in onPause, so the angle stops changing while
 * the activity is paused.
 */
package com.calculator.cc.activity.egg;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class EggActivity extends Activity
{
    /**
     * Starts at 180 until the first reading arrives, and MyWorld.logic turns 180 into gravity (0,
     * -30), which points toward the top of the screen.
     */
    public static volatile float angle = 180.0f;
    private SensorEventListener sensorEventListener;
    private SensorManager sensorManager; //传感器管理器
    private Sensor sensor; //传感器


    private float x = 0.0f;//x轴方向加速度
    private float y = 0.0f;//y轴方向加速度
    private float z = 0.0f;// z轴方向加速度

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //隐藏标题栏 和 状态栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before setContentView, which is called last in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 获取传感器管理器的实例
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);

        // 加速度传感器
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorEventListener = new SensorEventListener()
        {
        
            public void onSensorChanged(SensorEvent event)
            {
                // 更新传感器值
                x = event.values[SensorManager.DATA_X];
                y = event.values[SensorManager.DATA_Y];
                z = event.values[SensorManager.DATA_Z];
                // If x and y are both 0, d is 0 and y / d is NaN. NaN passes both clamps below, so
                // angle becomes NaN and MyWorld.logic keeps its previous gravity.
                double d = Math.sqrt(x * x + y * y);//加速度重力矢量长度

                double cos = y / d;
                // 限定到 -1 ~ 1，避免acos越界
                if (cos > 1.0)
                {
                    cos = 1.0;
                } else if (cos < -1.0)
                {
                    cos = -1.0;
                }
                double radian = Math.acos(cos);//重力夹角，弧度值
                // acos alone gives only 0 to PI, so a negative x mirrors the result into the other
                // half. Example: x = 9.8, y = 0 gives cos 0, radian PI/2 and angle 90; x = -9.8
                // gives 2PI - PI/2, so angle 270; x = 0, y = 9.8 gives angle 0.
                double limitAngle = (x < 0) ? 2 * Math.PI - radian : radian; // 限定到 0 ~ 2PI
                angle = (float) (180.0d * limitAngle / Math.PI); // 弧度值转化角度值
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy)
            {

            }
        };

        setContentView(new MySurfaceView(this));
    }

    protected void onResume()
    {
        super.onResume();
        sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    protected void onPause()
    {
        super.onPause();
        sensorManager.unregisterListener(sensorEventListener);
    }
}
