/*
 * Start screen overlay. The start button plays a sound and dismisses the view. dismiss hides it
 * and tells the listener whether the player has ever signed in, as read from GameStorage. The
 * Facebook login button is exposed through getLoginBtn so the host can set it up.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.login.widget.LoginButton;
import com.torletro.scratchfun_chinese_new_year.R;

import app.common.GameStorage;
import app.common.Analytics;

public class HallView extends RelativeLayout{

    public interface OnHallDismissListener {
        void onDismiss(boolean signedIn);
    }

    private Context context;
    private OnHallDismissListener callBack;
    private Button startButton;
    private LoginButton fbLoginButton;

    public HallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void initViews() {
        startButton = (Button) findViewById(R.id.start_btn);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.playSound(Analytics.SOUND_BUTTON);
                dismiss();
            }
        });

        fbLoginButton = (LoginButton) findViewById(R.id.fb_btn);
        // Clears the login button's compound drawables on all four sides.
        fbLoginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public void dismiss() {
        // Only a visible view is dismissed, so repeated calls notify the listener once per
        // showing.
        if(getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            if(callBack != null && context != null){
                // The signed-in flag is read at dismiss time rather than kept from earlier.
                callBack.onDismiss(GameStorage.isEverSignedIn(context));
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public LoginButton getLoginBtn() {
        return fbLoginButton;
    }

    public void setCallBack(OnHallDismissListener callBack) {
        this.callBack = callBack;
    }
}
