package com.quaredex.islamicccalendar.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quaredex.islamicccalendar.R;

/**
 * Main screen, opened by Splash and by a click on the widget.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
