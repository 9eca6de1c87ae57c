/*
 * A full-screen ranking overlay that starts hidden, swallows touches meant for views beneath it,
 * and lists RankingInfo rows built from RankingEntry data. setRankingInfoList converts the entries
 * and calls refreshList. refreshList installs a new RankingAdapter only once a callback is set.
 * Closing plays a button sound, runs a translate-out animation on the content container and
 * notifies the callback. Views are resolved in onFinishInflate, so the setters must wait until
 * inflation has finished.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

import app.common.AnimHelper;
import app.common.Analytics;

import app.geometry.RankingAdapter;
import app.geometry.RankingEntry;
import app.geometry.RankingInfo;

public class RankingDialog extends RelativeLayout {

    private final int backgroundColor = 0xAF000000;
    /**
     * Alpha is zero, so this is fully transparent; it is applied when the dialog hides, so no
     * tinted background is left behind.
     */
    private final int clearColor = 0x0000;

    private Context context;

    /**
     * Always this; kept so the anonymous listeners can reach the dialog.
     */
    private RankingDialog dialog;

    private Button closeButton;
    private Button inviteButton;
    private TextView titleText;
    private RelativeLayout animContainer;
    private RankingAdapter adapter;
    private ListView listView;

    public ArrayList<RankingInfo> rankingItems;

    private RankingDialogCallback callBack;

    public RankingDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.dialog = this;
    }

    private void initViews() {
        dialog.setVisibility(GONE);
        dialog.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // swallow touches so views behind the dialog don't get them
                return true;
            }
        });

        animContainer = (RelativeLayout) findViewById(R.id.id_dialog_anim_container);

        titleText = (TextView) findViewById(R.id.id_dialog_title_text);

        inviteButton = (Button) findViewById(R.id.ranking_invite_btn);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onInvite();
                }
            }
        });

        closeButton = (Button) findViewById(R.id.ranking_close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dismiss(true);
                }
            }
        });

        listView = (ListView) findViewById(R.id.ranking_list_view);

    }

    /**
     * The sound plays and close() fires on every call, right away, even while the translate-out
     * animation is still running. The dialog hides when the animation ends, or at once when
     * animation is false.
     */
    public void dismiss(boolean animation) {
        if (dialog != null) {

            Analytics.playSound(Analytics.SOUND_BUTTON);
            if (animation) {
                Animation anim = AnimHelper.createTranslateAnimation(false, 0f, 0, 0.15f, -0.02f, 150);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(android.view.animation.Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(android.view.animation.Animation animation) {
                        dialog.setBackgroundColor(clearColor);
                        dialog.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(android.view.animation.Animation animation) {

                    }
                });
                animContainer.startAnimation(anim);
            } else {
                dialog.setBackgroundColor(clearColor);
                dialog.setVisibility(GONE);
            }

            if (callBack != null) {
                callBack.close();
            }
        }
    }

    /**
     * Each call replaces the adapter with a fresh one over the current rankingItems. It does
     * nothing until rankingItems exists and a callback is set. So if setCallBack comes after
     * setRankingInfoList, the list stays empty until refreshList runs again.
     */
    public void refreshList() {
        if (listView == null || rankingItems == null || context == null) {
            return;
        }
        if (callBack == null) {
            return;
        }
        adapter = null;
        adapter = new RankingAdapter(context, rankingItems);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * A null argument is ignored and the previous rows stay. Otherwise the rows are rebuilt from
     * scratch with each entry's name, score and avatar, in input order, so an empty input gives an
     * empty ranking.
     */
    public void setRankingInfoList(ArrayList<RankingEntry> rankingInfos) {

        if (rankingInfos == null) {
            return;
        }

        int count = rankingInfos.size();

        rankingItems = new ArrayList<RankingInfo>();

        for (int i = 0; i < count; i++) {
            RankingEntry rankingInfo = rankingInfos.get(i);

            RankingInfo rankingItem = new RankingInfo(rankingInfo.getName(), rankingInfo.getScore(), rankingInfo.getAvatar());
            rankingItems.add(rankingItem);
        }

        refreshList();
    }


    /**
     * Null until the first refreshList that gets past its checks.
     */
    public RankingAdapter getRankingListViewAdapter() {
        return adapter;
    }

    public void setCallBack(RankingDialogCallback callBack) {
        this.callBack = callBack;
    }

    public void setTitleRes(int resId) {
        titleText.setText(resId);
    }

    public interface RankingDialogCallback {
        void onInvite();

        void close();
    }

}
