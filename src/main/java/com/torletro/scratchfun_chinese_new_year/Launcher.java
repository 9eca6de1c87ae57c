/*
 * Start-screen activity that resets the shared session fields in GuaGuaApplication (locale tag
 * from storage, not expired, pause time set to now) and loads the sounds. When the hall view is
 * dismissed, it opens Lobby and finishes itself, so Back does not return here.
 */
package com.torletro.scratchfun_chinese_new_year;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torletro.scratchfun_chinese_new_year.widget.HallView;

import app.common.Analytics;
import app.common.GameStorage;

/**
 * The start screen: starts a fresh session, loads the sounds and opens Lobby on Start.
 */
public class Launcher extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        GuaGuaApplication.localeTag = GameStorage.getLocaleTag();
        GuaGuaApplication.sessionExpired = false;
        // Stamping the pause time now gives the new session a fresh starting point for its absence
        // timing.
        GuaGuaApplication.lastPauseTime = System.currentTimeMillis();
        Analytics.loadSounds(this);
        ((HallView) findViewById(R.id.id_hall_view)).setCallBack(new HallView.OnHallDismissListener() {
            @Override
            public void onDismiss(boolean signedIn) {
                startActivity(new Intent(Launcher.this, Lobby.class));
                finish();
            }
        });
    }
}
