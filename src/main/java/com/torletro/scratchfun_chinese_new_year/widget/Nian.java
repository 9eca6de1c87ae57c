/*
 * An ImageView target that, while not dead, rolls a random outcome on each press and reports it,
 * along with its measured size, through NianCallback. On ACTION_DOWN it picks hit, dodge or
 * neither from minusBlood and comboCount, which the host sets, and from flags on BattleField.
 * ACTION_UP or ACTION_CANCEL clears the outcome and reports a release.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.torletro.scratchfun_chinese_new_year.BattleField;

import app.common.GameStorage;

public class Nian extends ImageView
{
    public interface NianCallback
    {
        void onTouchResult(boolean touching,
                           boolean isHit,
                           boolean isDodged,
                           float touchX,
                           float touchY);

        void onMeasured(float measuredWidth, float measuredHeight);
    }

    private NianCallback callBack;
    public void setCallBack(NianCallback cb) {
        this.callBack = cb;
    }

    private int minusBlood;
    private int comboCount;

    public void setMinusBlood(int b) {
        this.minusBlood = b;
    }

    public void setComboCount(int c) {
        this.comboCount = c;
    }

    private float measuredWidth;
    private float measuredHeight;
    private float touchX;
    private float touchY;

    private boolean touching = false;
    private boolean hit = false;
    private boolean dodging = false;

    private boolean dead = false;
    public void setIsDie(boolean isDead) {
        this.dead = isDead;
    }

    public Nian(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Reports the size after each measure pass, so the callback may receive it more than once.
     */
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();

        if (callBack != null)
            callBack.onMeasured(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // While dead, the touch is swallowed with no roll and no report.
        if (dead)
            return true;

        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                touchX = event.getX(0);
                touchY = event.getY(0);

                // avoid is uniform in 0..19. A hit comes first from avoid 0 or 1 (10%), or 0 to 2
                // with the critical bonus (15%). Failing that, the combo roll succeeds with odds
                // comboCount/500 below 250 combos (100 gives 20%) and 1/2 from 250 up (300 gives
                // nextInt(600) < 300). Every hit also needs minusBlood above 10. Otherwise avoid
                // 16..19 (20%) dodges unless the zero-miss bonus is on.
                int avoid = GameStorage.random.nextInt(20);
                // A hit needs a lucky roll (or a combo roll) and more than 10 blood to take
                if ((avoid < 2 || (BattleField.criticalBonusEnabled && avoid < 3)
                        || GameStorage.random.nextInt(comboCount < 250 ? 500 : (comboCount * 2)) < comboCount)
                        && minusBlood > 10) {
                    hit = true;
                } else if (avoid > 15 && !BattleField.zeroMissBonusEnabled) {
                    dodging = true;
                }

                if (callBack != null) {
                    callBack.onTouchResult(touching, hit, dodging, touchX, touchY);
                }

                // Dodged presses never show the pressed state; other presses show it only while
                // the weapon is usable.
                if (!dodging) {
                    if (BattleField.weaponUsable) {
                        setPressed(true);
                        invalidate();
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Flags are reset here, so a hit or dodge lasts from DOWN to UP/CANCEL. The
                // release report carries zero coordinates.
                touching = false;
                hit = false;
                dodging = false;

                setPressed(false);

                if (callBack != null)
                    callBack.onTouchResult(touching, hit, dodging, 0.0f, 0.0f);

                invalidate();
                break;
        }

        // Returning true keeps UP and CANCEL coming after DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }
}
