/*
 * Stand-in for the Cocos engine's host activity (the engine is a host program, not rebuilt here):
 * an Activity that shows a plain game view.
 */
package com.cocos.game;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View gameView = new View(this);
        gameView.setBackgroundColor(Color.BLACK);
        setContentView(gameView);
    }
}
