/*
 * A room tile in a RelativeLayout that shows one nian: its picture (a still image or a looping
 * two-frame animation), name, level, an optional star badge and a background frame chosen by
 * level. Child views are looked up once in onFinishInflate, so the setters work only after
 * inflation has finished. Taps on the picture, the call button and the receive button go to an
 * optional NianRoomCallback with the id last passed to setNianId. That id stays 0 until it is set.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torletro.scratchfun_chinese_new_year.R;

import app.prefs.PrefsUtil;

public class NianRoom extends RelativeLayout {

    private Context context;

    private Button callButton;
    private Button receiveButton;
    public ImageView nianImage;
    private Drawable frameOne;
    private Drawable frameTwo;
    private View starView;
    private TextView nameText;
    private TextView levelText;
    private TextView starText;

    private NianRoomCallback callBack;

    /**
     * Id passed back in every callback; the room only stores what setNianId gives it and never
     * derives it.
     */
    private int nianId;

    public NianRoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void initViews() {
        nianImage = (ImageView) findViewById(R.id.id_nian_room_image);
        nianImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onInvite(nianId);
                }
            }
        });

        receiveButton = (Button) findViewById(R.id.id_nian_room_receive_btn);
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onReceive(nianId);

                    // The button switches to its received state only when a callback is set; with
                    // no callback the tap does nothing and the button stays enabled.
                    receiveButton.setText(R.string.your_nian_receive_received);
                    receiveButton.setEnabled(false);
                }
            }
        });

        callButton = (Button) findViewById(R.id.id_nian_room_call_btn);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onCall(nianId);
                }
            }
        });

        starView = findViewById(R.id.id_nian_star);
        nameText = (TextView) findViewById(R.id.id_nian_name_text);
        levelText = (TextView) findViewById(R.id.id_nian_room_level_text);
        starText = (TextView) findViewById(R.id.id_nian_star_text);
    }

    /**
     * index picks the same slot in the PrefsUtil frame, duration and still-image arrays, so it
     * must be in bounds for whichever arrays the chosen branch reads; both frames share one
     * duration.
     */
    public void showNianImage(int index, boolean isFrame){
        if (nianImage == null) {
            return;
        }
        if (isFrame) {
            AnimationDrawable animation = new AnimationDrawable();
            frameOne = ContextCompat.getDrawable(context, PrefsUtil.frameOneResIds[index]);
            frameTwo = ContextCompat.getDrawable(context, PrefsUtil.frameTwoResIds[index]);
            animation.addFrame(frameOne, PrefsUtil.frameDurations[index]);
            animation.addFrame(frameTwo, PrefsUtil.frameDurations[index]);
            // Looping makes the two frames alternate for as long as this drawable stays on the
            // image.
            animation.setOneShot(false);
            nianImage.setImageDrawable(animation);
            // Start is posted to the view's queue so it runs after setImageDrawable has installed
            // the drawable, outside the caller's current pass.
            nianImage.post(new Runnable() {
                @Override
                public void run() {
                    animation.start();
                }
            });
        } else {
            nianImage.setImageResource(PrefsUtil.nianImageResIds[index]);
        }

    }

    /**
     * Levels 5 through 10 map to frames 2 through 7, so level 7 gives nian_frame_4; any other
     * level falls back to nian_room. The star badge depends only on level >= 5, so level 12 shows
     * the plain background with a star reading 12.
     */
    public void setLevelFrame(int level) {
        switch (level) {
            case 5:
                setBackgroundResource(R.drawable.nian_frame_2);
                break;
            case 6:
                setBackgroundResource(R.drawable.nian_frame_3);
                break;
            case 7:
                setBackgroundResource(R.drawable.nian_frame_4);
                break;
            case 8:
                setBackgroundResource(R.drawable.nian_frame_5);
                break;
            case 9:
                setBackgroundResource(R.drawable.nian_frame_6);
                break;
            case 10:
                setBackgroundResource(R.drawable.nian_frame_7);
                break;
            default:
                setBackgroundResource(R.drawable.nian_room);

                break;
        }

        if (level >= 5) {
            starText.setText(String.valueOf(level));
            starText.setVisibility(VISIBLE);
            starView.setVisibility(VISIBLE);
        } else {
            starText.setVisibility(GONE);
            starView.setVisibility(GONE);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Zero means no name and clears the text; any other value is passed to setText as a string
     * resource id.
     */
    public void setNianName(int nianNameIndex) {
        if (nianNameIndex != 0) {
            nameText.setText(nianNameIndex);
        } else {
            nameText.setText("");
        }
        nameText.invalidate();
    }

    public void setCallBack(NianRoomCallback callBack) {
        this.callBack = callBack;
    }

    public void setNianId(int nianId) {
        this.nianId = nianId;
    }

    public void setNianLevel(int level) {
        levelText.setText(String.valueOf(level));
    }


    public void setReceiveBtnEnable(boolean enable) {
        receiveButton.setEnabled(enable);
    }

    public void setReceiveText(String str) {
        receiveButton.setText(str);
    }

    /**
     * Each method receives the room's current nianId.
     */
    public interface NianRoomCallback {
        void onInvite(int nianId);

        void onCall(int nianId);

        void onReceive(int nianId);
    }
}
