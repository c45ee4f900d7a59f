package com.calculator.cc.application;

import android.app.Application;

/**
 * ClockActivityTest expects appColor at pixel (2, 2) of the dial.
 */
public class App extends Application
{
    /**
     * The app's colour as a #RRGGBB string for Color.parseColor; the clock paints its border, ticks
     * and hands with it.
     */
    public static String appColor = "#3F51B5";
}
