/*
 * Hosts the drawing thread that drives MyWorld. surfaceCreated stores the view size in the static
 * screenW and screenH, which MyWorld reads to build its walls, then starts a thread whose loop
 * draws the world, steps it and pads each pass to MyWorld.timeStep. Touches arrive on the UI
 * thread and go straight to MyWorld.touch, and MyWorld's synchronized methods keep them from
 * overlapping the loop. surfaceDestroyed clears running and joins the thread before the surface
 * goes away.
 */
package com.calculator.cc.activity.egg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
    //用于绘制 ,主要是以下形式 canvas=sh.lockCanvas();**();sh.unlockCanvasAndPost
    private SurfaceHolder sh;
    private Canvas canvas;
    private Thread thread;
    //当检测到用户按下返回键(或其他停止Activity原因) 则非UI线程跳出死循环 利用Activity生命周期
    private volatile boolean running;
    private Resources resources;
    public static int screenW;
    public static int screenH;
    private MyWorld myWorld;
    private Paint paint;
    /**
     * Holds the duration in milliseconds of the latest pass of the run loop; times counts passes
     * and starts from 1.
     */
    long frameTime;
    long times = 1;

    public MySurfaceView(Context context)
    {
        super(context);
        sh = getHolder();
        sh.addCallback(this);
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        resources = getResources();
        myWorld = new MyWorld(resources);
        this.setKeepScreenOn(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        //在surface创建时获取视图宽高
        screenW = this.getWidth();
        screenH = this.getHeight();

        // The size must be stored before the thread starts, because the thread's first draw builds
        // the walls from it.
        running = true;//设置死循环flag
        thread = new Thread(this);
        thread.start();//启动新线程
    }

    //屏幕绘制大小改变时
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    //当前视图被销毁
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        //结束绘制线程的循环
        running = false;
        // Waits for the drawing thread to end, so nothing draws on the destroyed surface.
        try
        {
            thread.join();
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        // frameTime holds only the last frame's duration, not a sum, so this is not an average.
        Log.i("performance", frameTime / times + "");
    }

    public void draw()
    {
        try
        {
            // lockCanvas can return null, for example before the surface is ready. In that case
            // nothing is drawn or posted, but the logic step after this call still runs.
            canvas = sh.lockCanvas();
            if (canvas != null)
            {
                myWorld.draw(canvas, paint);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (canvas != null)
            {
                sh.unlockCanvasAndPost(canvas);
            }
        }
    }

    public void logic()
    {
        myWorld.logic();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        myWorld.touch(event);
        return true;//{当前事件的不再传递下去}
    }

    @Override
    public void run()
    {
        long startTime;
        long endTime;
        //循环
        while (running)
        {
            startTime = System.currentTimeMillis();
            draw();
            logic();
            endTime = System.currentTimeMillis();
            frameTime = endTime - startTime;
            Log.i("performance", endTime - startTime + "");
            times++;

            //补足到固定的帧时间
            if (endTime - startTime < (long) (MyWorld.timeStep * 1000))
            {
                try
                {
                    // With timeStep 1/60 the target casts to 16 ms, so a 5 ms pass sleeps 11 ms. A
                    // pass of 16 ms or more goes straight to the next one, and because each step
                    // still advances only timeStep, the world then runs slower than real time.
                    Thread.sleep((long) (MyWorld.timeStep * 1000 - (endTime - startTime)));
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
