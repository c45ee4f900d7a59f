/*
 * A SurfaceView that redraws an analogue clock about once a second on a separate thread. When the
 * surface is created, its size goes into static fields. Only then are the background and hand
 * built, because they read those fields, and after that the loop starts. Each pass draws first and
 * reads the time after, so a frame shows the time taken on the pass before. surfaceDestroyed stops
 * the loop and waits for it to end.
 */
package com.calculator.cc.widget.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ClockSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable
{

    //我们的声明部分
    public static int viewWidth;

    /**
     * Along with viewWidth, this is read by ClockBackground and ClockHand when they are
     * constructed. It stays 0 until surfaceCreated runs.
     */
    public static int viewHeight;

    private Paint paint;

    private SurfaceHolder sh;

    /**
     * 记录是否处于绘图状态
     */
    private volatile boolean running;

    // 画布
    private Canvas canvas;

    private Thread thread;

    public ClockBackground clockBackground;

    public ClockHand clockHand;

    public ClockSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        //获取SurfaceHolder对象
        sh = this.getHolder();
        //将回调接口添加至sh
        sh.addCallback(this);
        //设置画笔
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
    }

    /**
     * surfaceView创建时被调用
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // These must be set before the objects below are created, or their sizes would come out as
        // zero.
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        clockBackground = new ClockBackground();
        clockHand = new ClockHand();
        //初始化标记
        running = true;
        //启动画布线程
        thread = new Thread(this);
        thread.start();
    }

    /**
     * SurfaceView改变时候发生回调方法
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    /**
     * surfaceView被销毁时发生回调方法
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Wakes the thread from its sleep and waits for it to end, so no old thread draws on after
        // the surface is created again.
        running = false;
        thread.interrupt();
        try
        {
            thread.join();
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 具体的画图控制
     */
    public void draw()
    {
        try
        {
            // 获得画布
            canvas = sh.lockCanvas();
            // lockCanvas returns null when the surface cannot be drawn on, and that frame is
            // skipped.
            if (canvas != null)
            {
                clockBackground.draw(canvas, paint);
                clockHand.draw(canvas, paint);
            }
        } catch (Exception e)
        {
            // The finally block still runs after this return, so a locked canvas is always posted.
            return;
        } finally
        {
            if (canvas != null)
            {
                // 画布内容提交显示
                sh.unlockCanvasAndPost(canvas);
            }
        }
    }

    public void logic()
    {
        clockHand.logic();
    }

    /**
     * 运行于另外一个线程,用于绘画的线程
     */
    @Override
    public void run()
    {
        while (running)
        {
            long start = System.currentTimeMillis();
            draw();
            logic();
            long end = System.currentTimeMillis();
            try
            {
                // The sleep pads each pass out to one second: a pass taking 30 ms sleeps for 970
                // ms. A pass that takes 1000 ms or longer does not sleep.
                if (end - start < 1000)
                {
                    Thread.sleep(1000 - (end - start));
                }
            } catch (InterruptedException e)
            {
                // The interrupt from surfaceDestroyed lands here. The loop then sees running as
                // false and exits.
                e.printStackTrace();
            }
        }
    }

}
