package com.torletro.scratchfun_chinese_new_year;

import android.app.Activity;
import android.os.Bundle;

/**
 * The exit screen Lobby opens when the player leaves: it ends the game.
 */
public class Leave extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
