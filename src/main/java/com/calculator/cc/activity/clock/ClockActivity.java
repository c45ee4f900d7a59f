/*
 * Shows the clock screen by setting the activity_clock layout as its content when the activity is
 * created.
 */
package com.calculator.cc.activity.clock;

import android.app.Activity;
import android.os.Bundle;

import com.calculator.cc.R;

public class ClockActivity extends Activity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        // Android requires super.onCreate to run; skipping it throws SuperNotCalledException.
        super.onCreate(savedInstanceState);
        // 表盘视图充满屏幕
        setContentView(R.layout.activity_clock);
    }
}
