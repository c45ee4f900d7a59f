/*
 * Owns the JBox2D world and the sprites drawn on MySurfaceView, working in meters at 30 pixels per
 * meter. The first draw builds four static walls along the screen edges and nine dynamic boxes.
 * After that, each draw clears to white, paints the walls and draws every box at its last synced
 * pose. logic turns EggActivity.angle into a gravity vector of length 30, steps the world by
 * timeStep and copies each box's pose into its BitmapBody. touch adds a box at the touch point,
 * and draw, logic and touch are synchronized on this object so they never overlap.
 */
package com.calculator.cc.activity.egg;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.calculator.cc.R;

import java.util.ArrayList;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class MyWorld
{
    private World world;
    private Vec2 gravity;
    private final float Rate = 30.0f;//世界像素转化率(1米 = 30像素)
    private final int g = 30;//加速度设置为每秒30米
    private Bitmap ccRed;
    private Bitmap ccGreen;
    private Bitmap ccBlue;
    private Bitmap ccPink;
    private Bitmap ccViolet;
    private Bitmap ccYellow;
    /**
     * Every box takes its size from the red bitmap, whatever its colour, and BitmapBody.draw
     * rotates each box about the centre these two values give.
     */
    static float ccW;
    static float ccH;
    private ArrayList<Body> bodyList;
    static float timeStep = 1.0f / 60.0f;//每步模拟时间 1/60秒
    private int velocityIteration = 6;//速度迭代次数
    private int positionIteration = 2;//位置迭代次数
    private int drawNum = 0;
    private int bodyCount;
    private final float wallW = 1;//墙宽 1像素

    /**
     * Creation waits for the first draw because the walls need MySurfaceView.screenW and screenH,
     * which are set only in surfaceCreated.
     */
    private boolean isFirstCreateGround = true;

    public MyWorld(Resources resources)
    {
        ccRed = BitmapFactory.decodeResource(resources, R.drawable.ccred);
        ccGreen = BitmapFactory.decodeResource(resources, R.drawable.ccgreen);
        ccBlue = BitmapFactory.decodeResource(resources, R.drawable.ccblue);
        ccPink = BitmapFactory.decodeResource(resources, R.drawable.ccpink);
        ccViolet = BitmapFactory.decodeResource(resources, R.drawable.ccviolet);
        ccYellow = BitmapFactory.decodeResource(resources, R.drawable.ccyellow);
        ccW = ccRed.getWidth();
        ccH = ccRed.getHeight();


        gravity = new Vec2(0, g);
        // Bodies may not sleep: a sleeping body ignores a new gravity and would hang where it rested.
        world = new World(gravity, false);
        bodyList = new ArrayList<Body>();
    }

    public synchronized void draw(Canvas canvas, Paint paint)
    {
        if (isFirstCreateGround)
        {
            //下墙{下墙与左右墙的高度}
            this.createWall(0, MySurfaceView.screenH - wallW, MySurfaceView.screenW, wallW);
            //左墙{要+ - wallW 因为左上角坐标,会干预下墙}
            this.createWall(0, wallW, wallW, MySurfaceView.screenH - wallW * 2);
            //上墙
            this.createWall(0, 0, MySurfaceView.screenW, wallW);
            //右墙
            this.createWall(MySurfaceView.screenW - wallW, wallW, wallW, MySurfaceView.screenH - wallW * 2);

            // These nine boxes take top-left corners on a 3 by 3 grid 10 pixels apart. Boxes
            // larger than 10 pixels therefore start overlapping, and the solver pushes them apart
            // during the first steps.
            this.createBody(ccRed, 20, 100, ccW, ccH, false);
            this.createBody(ccGreen, 30, 100, ccW, ccH, false);
            this.createBody(ccBlue, 40, 100, ccW, ccH, false);
            this.createBody(ccYellow, 20, 110, ccW, ccH, false);
            this.createBody(ccViolet, 30, 110, ccW, ccH, false);
            this.createBody(ccPink, 40, 110, ccW, ccH, false);
            this.createBody(ccBlue, 20, 120, ccW, ccH, false);
            this.createBody(ccGreen, 30, 120, ccW, ccH, false);
            this.createBody(ccRed, 40, 120, ccW, ccH, false);
            isFirstCreateGround = false;
        }

        canvas.drawColor(Color.WHITE);

        //下墙{下墙与左右墙的高度}
        canvas.drawRect(0, MySurfaceView.screenH - wallW, MySurfaceView.screenW, MySurfaceView.screenH, paint);
        //左墙{要+ - wallW 因为左上角坐标,会干预下墙}
        canvas.drawRect(0, 0, wallW, MySurfaceView.screenH - wallW, paint);
        //上墙
        canvas.drawRect(0, 0, MySurfaceView.screenW, wallW, paint);
        //右墙
        canvas.drawRect(MySurfaceView.screenW - wallW, wallW, MySurfaceView.screenW, MySurfaceView.screenH - wallW, paint);

        Body nextBody = world.getBodyList();
        //世界内物体数量（去掉4面墙）
        bodyCount = world.getBodyCount();
        // JBox2D's World.createBody puts each new body at the head of the body list. The walls,
        // made at the start of the first draw, therefore sit after every body made later, and
        // taking the first count minus four bodies gives the boxes. Walls carry no user data, so
        // calling draw on them below would throw.
        bodyCount -= 4;
        bodyList.clear();

        for (int i = 0; i < bodyCount; i++)
        {
            bodyList.add(nextBody);
            nextBody = nextBody.m_next;
        }

        for (int i = 0; i < bodyCount; i++)
        {
            Body body = bodyList.get(i);
            BitmapBody bitmapBody = (BitmapBody) body.getUserData();
            bitmapBody.draw(canvas, paint);
        }

    }

    public synchronized void logic()
    {
        float angle = EggActivity.angle;
        // Every branch yields the same vector, (-30·sin a, 30·cos a); splitting by quadrant keeps
        // each trig argument between 0 and 90 degrees. Example: a = 30 gives (-15, 25.98), pulling
        // down and left; a = 120 gives (-25.98, -15). An angle outside 0 to under 360, or NaN,
        // matches no branch, so the previous gravity stays.
        if (angle >= 0 && angle < 90)
        {
            float gravityX = (float) (g * Math.sin(Math.toRadians(angle)));
            float gravityY = (float) (g * Math.cos(Math.toRadians(angle)));
            gravityX = Math.abs(gravityX);
            gravityY = Math.abs(gravityY);
            world.setGravity(new Vec2(-gravityX, gravityY));
        } else if (angle >= 90 && angle < 180)
        {
            float gravityX = (float) (g * Math.cos(Math.toRadians(angle - 90)));
            float gravityY = (float) (g * Math.sin(Math.toRadians(angle - 90)));
            gravityX = Math.abs(gravityX);
            gravityY = Math.abs(gravityY);
            world.setGravity(new Vec2(-gravityX, -gravityY));
        } else if (angle >= 180 && angle < 270)
        {
            float gravityX = (float) (g * Math.sin(Math.toRadians(angle - 180)));
            float gravityY = (float) (g * Math.cos(Math.toRadians(angle - 180)));
            gravityX = Math.abs(gravityX);
            gravityY = Math.abs(gravityY);
            world.setGravity(new Vec2(gravityX, -gravityY));
        } else if (angle >= 270 && angle < 360)
        {
            float gravityX = (float) (g * Math.cos(Math.toRadians(angle - 270)));
            float gravityY = (float) (g * Math.sin(Math.toRadians(angle - 270)));
            gravityX = Math.abs(gravityX);
            gravityY = Math.abs(gravityY);
            world.setGravity(new Vec2(gravityX, gravityY));
        }

        world.step(timeStep, velocityIteration, positionIteration);

        // Uses bodyCount and bodyList from the last draw, so a body added by touch since then is
        // not synced until the next draw.
        for (int i = 0; i < bodyCount; i++)
        {
            Body body = bodyList.get(i);
            Vec2 position = body.getPosition();
            //body.getPosition() 返回的是中心位置(米)，换算成左上角像素坐标
            float x = position.x * Rate - ccW / 2;
            float y = position.y * Rate - ccH / 2;
            // JBox2D angles are in radians, while Canvas.rotate in BitmapBody.draw expects
            // degrees.
            float degrees = (float) (body.getAngle() * 180 / Math.PI);
            BitmapBody bitmapBody = (BitmapBody) body.getUserData();
            bitmapBody.logic(x, y, degrees);
        }
    }

    /**
     * Runs on the UI thread; draw, logic and touch share one lock, so no body is made while the
     * drawing thread steps the world or walks its bodies.
     */
    public synchronized void touch(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        //非锁定时处理按下事件{step执行期间世界被锁定，不能创建物体}
        if (event.getAction() == MotionEvent.ACTION_DOWN && !world.isLocked())
        {
            // drawNum cycles from 0 to 5, giving red, green, blue, pink, violet and yellow on
            // successive presses. Only ACTION_DOWN adds a box, so a drag adds just one.
            switch (drawNum % 6)
            {
                case 0:
                    // The touch point becomes the box's top-left corner, not its centre.
                    this.createBody(ccRed, x, y, ccW, ccH, false);
                    break;
                case 1:
                    this.createBody(ccGreen, x, y, ccW, ccH, false);
                    break;
                case 2:
                    this.createBody(ccBlue, x, y, ccW, ccH, false);
                    break;
                case 3:
                    this.createBody(ccPink, x, y, ccW, ccH, false);
                    break;
                case 4:
                    this.createBody(ccViolet, x, y, ccW, ccH, false);
                    break;
                case 5:
                    this.createBody(ccYellow, x, y, ccW, ccH, false);
                    break;
            }
            drawNum++;
            if (drawNum == 6)
            {
                drawNum = 0;
            }
        }
    }

    /**
     * Takes the pixel top-left corner and size of the box. JBox2D places a body by its centre in
     * meters, so the position adds half the size and divides by Rate. Example: x = 30 with w = 60
     * gives (30 + 30) / 30 = 2 m.
     */
    public Body createBody(Bitmap cc, float x, float y, float w, float h, boolean isStatic)
    {
        // 创建物体,初始化物体的属性
        BodyDef bd = new BodyDef();
        // 静态或动态物体
        bd.type = isStatic ? BodyType.STATIC : BodyType.DYNAMIC;
        // 设置刚体位置
        bd.position.set((x + w / 2) / Rate, (y + h / 2) / Rate);
        // 在物理世界中生成刚体
        Body body = world.createBody(bd);
        // The sprite starts at the same pixel corner with angle 0, so a new box draws in place
        // even before logic first syncs it. draw relies on every box carrying this user data.
        body.setUserData(new BitmapBody(cc, x, y, 0));

        //刚体物质
        PolygonShape boxShape = new PolygonShape();
        // setAsBox takes half-extents, so w / 2 / Rate makes the physics box exactly as wide as
        // the bitmap.
        boxShape.setAsBox((w / 2) / Rate, (h / 2) / Rate);// 这里半径越大，物体就越大

        // 夹具定义
        FixtureDef fixtureDef = new FixtureDef();
        // 设置物体的形状
        fixtureDef.shape = boxShape;
        // 设置物体的密度
        fixtureDef.density = 1.0f;
        // 设置物体的摩擦
        fixtureDef.friction = 0.8f;
        // 设置恢复，弹性
        fixtureDef.restitution = 0.8f;

        //将这些属性值与物体联系起来
        body.createFixture(fixtureDef);

        return body;
    }

    /**
     * Builds the same kind of box as createBody, but static and with no user data. Gravity never
     * moves a wall, and draw must skip the walls.
     */
    public Body createWall(float x, float y, float w, float h)
    {
        // 创建物体,初始化物体的属性
        BodyDef bd = new BodyDef();
        bd.type = BodyType.STATIC;//STATIC
        // Example on a 1080×1920 screen: the bottom wall (0, 1919, 1080, 1) has its centre at (540
        // / 30, 1919.5 / 30) = (18, 63.98) m, with half-extents (18, 0.0167) m.
        bd.position.set((x + w / 2) / Rate, (y + h / 2) / Rate);// Rate是转化率，因为刚体在世界里的长宽用米体现
        Body body = world.createBody(bd);

        //刚体物质
        PolygonShape boxShape = new PolygonShape();
        boxShape.setAsBox((w / 2) / Rate, (h / 2) / Rate);// 这里半径越大，物体就越大

        // 夹具定义
        FixtureDef fixtureDef = new FixtureDef();
        // 设置物体的形状
        fixtureDef.shape = boxShape;
        // 设置物体的密度
        fixtureDef.density = 1.0f;
        // 设置物体的摩擦
        fixtureDef.friction = 0.8f;
        // 设置恢复，弹性
        fixtureDef.restitution = 0.8f;

        //将这些属性值与物体联系起来
        body.createFixture(fixtureDef);

        return body;
    }
}
