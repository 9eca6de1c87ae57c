/*
 * Bar of three buttons, wired after inflation. Each click plays the button sound and then reports
 * the button's position to the listener: 0 for left, 1 for centre and 2 for right. Setters show a
 * button with a text resource, and the left button can be hidden and shown again.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.torletro.scratchfun_chinese_new_year.R;

import app.common.Analytics;

public class BottomBar extends RelativeLayout {

    public interface OnBottomButtonListener {
        /**
         * 底部按钮点击回调
         * @param btnType [0, 2]
         */
        void onButtonClick(int btnType);
    }

    private Button leftButton;
    private Button centerButton;
    private Button rightButton;

    private OnBottomButtonListener callBack;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from onFinishInflate; the setters below use these fields, so they work only after
     * inflation.
     */
    private void initButtons() {
        leftButton = (Button)findViewById(R.id.id_btn_left);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sound plays even when no listener is set.
                Analytics.playSound(Analytics.SOUND_BUTTON);
                if(callBack != null) {
                    callBack.onButtonClick(0);
                }
            }
        });

        centerButton = (Button) findViewById(R.id.id_btn_center);
        centerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.playSound(Analytics.SOUND_BUTTON);
                if(callBack != null) {
                    callBack.onButtonClick(1);
                }
            }
        });

        rightButton = (Button) findViewById(R.id.id_btn_right);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.playSound(Analytics.SOUND_BUTTON);
                if(callBack != null) {
                    callBack.onButtonClick(2);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initButtons();
    }

    /**
     * txt is a string resource id passed to setText(int), and the call also makes the button
     * visible even if it was hidden.
     */
    public void setLeftBtn(int txt){
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(txt);
    }

    public void setCenterBtn(int txt){
        centerButton.setVisibility(View.VISIBLE);
        centerButton.setText(txt);
    }

    public void setRightBtn(int txt){
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(txt);
    }

    public void hideLeftButton() {
        // INVISIBLE keeps the button's space, so the centre and right buttons do not shift.
        leftButton.setVisibility(View.INVISIBLE);
    }

    public void showLeftButton() {
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setCallBack(OnBottomButtonListener l) {
        callBack = l;
    }
}
