package com.torletro.scratchfun_chinese_new_year;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torletro.scratchfun_chinese_new_year.widget.BloodBar;
import com.torletro.scratchfun_chinese_new_year.widget.BloodCircle;
import com.torletro.scratchfun_chinese_new_year.widget.Nian;
import com.torletro.scratchfun_chinese_new_year.widget.TimeCounter;

import app.common.GameStorage;
import app.prefs.PrefsUtil;

/**
 * The Nian battle, started for result with maker_extra_id = the Nian id. Each tap on the Nian
 * spends one of the chosen weapon (items 2 to 5, bombs 6) and takes its damage from the blood,
 * three times on a critical hit, none on a dodge. Emptying the blood before the time runs out
 * catches the Nian and returns 1003 * nianId; otherwise the result is 0.
 */
public class BattleField extends Activity implements View.OnClickListener {
    /** Read by the Nian widget: critical chance 15% instead of 10%, no dodges, pressed state. */
    public static boolean criticalBonusEnabled;
    public static boolean zeroMissBonusEnabled;
    public static boolean weaponUsable;

    private static final int BLOOD = 30000;
    private static final long TIME = 30000L;
    /** Damage per tap, by item id. */
    private static final int[] DAMAGE = {0, 0, 100, 200, 300, 400, 3000};

    private int nianId;
    private int blood = BLOOD;
    private int item = 2;
    private int combo;
    private int taps;
    private Nian nian;
    private BloodBar bloodBar;
    private BloodCircle bloodCircle;
    private TimeCounter timeCounter;
    private ViewGroup weapons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battle_field);
        nianId = getIntent().getIntExtra("maker_extra_id", 0);
        bloodBar = (BloodBar) findViewById(R.id.id_blood_bar);
        bloodCircle = (BloodCircle) findViewById(R.id.id_blood_circle);
        bloodCircle.setMaxNumber(BLOOD);
        weapons = (ViewGroup) findViewById(R.id.id_weapons);
        for (int i = 0; i < weapons.getChildCount(); i++) {
            weapons.getChildAt(i).setOnClickListener(this);
        }
        nian = (Nian) findViewById(R.id.id_nian);
        nian.setImageResource(PrefsUtil.nianImageResIds[nianId]);
        nian.setCallBack(new Nian.NianCallback() {
            @Override
            public void onTouchResult(boolean touching, boolean isHit, boolean isDodged, float touchX, float touchY) {
                if (!touching || !weaponUsable || blood <= 0) return;
                GameStorage.addItemCount(BattleField.this, item, -1);
                taps++;
                combo = isDodged ? 0 : combo + 1;
                if (!isDodged) blood -= isHit ? DAMAGE[item] * 3 : DAMAGE[item];
                nian.setComboCount(combo);
                refresh();
                if (blood <= 0) caught();
            }

            @Override
            public void onMeasured(float measuredWidth, float measuredHeight) {
            }
        });
        timeCounter = (TimeCounter) findViewById(R.id.id_time_counter);
        timeCounter.setTickTime(1000f);
        timeCounter.setCallBack(new TimeCounter.FinishListener() {
            @Override
            public void finish() {
                PrefsUtil.addClicks(BattleField.this, taps);
                setResult(0);
                BattleField.this.finish();
            }
        });
        refresh();
        timeCounter.start2(TIME, 100L);
    }

    @Override
    public void onClick(View v) {
        item = Integer.parseInt((String) v.getTag());
        refresh();
    }

    /** Shows the blood and the weapon counts, and arms the chosen weapon. */
    private void refresh() {
        bloodBar.setValue(Math.max(blood, 0), true);
        bloodCircle.setValue(Math.max(blood, 0), true);
        for (int i = 0; i < weapons.getChildCount(); i++) {
            Button button = (Button) weapons.getChildAt(i);
            int id = Integer.parseInt((String) button.getTag());
            button.setText(String.valueOf(GameStorage.getItemCount(this, id)));
            button.setSelected(id == item);
        }
        weaponUsable = GameStorage.getItemCount(this, item) > 0;
        nian.setMinusBlood(DAMAGE[item]);
    }

    private void caught() {
        timeCounter.stop();
        nian.setIsDie(true);
        PrefsUtil.addClicks(this, taps);
        GameStorage.updateHighestClicks(this, taps);
        PrefsUtil.catchNian(this, nianId);
        setResult(1003 * nianId);
        finish();
    }
}
