/*
 * Builds a top bar in code. A back button and a coin-money label are pinned left, and a horizontal
 * strip fills the rest with the screen's own buttons, a shop button and a "more" overflow button.
 * A screen sets the listener, registers buttons with addButton and overflow ids with setMoreItems,
 * then calls buildMenu, which creates the strip's views. The shop and more setters may come before
 * or after buildMenu, because it reapplies the stored flags. Each tap goes to the ActionListener
 * as an item id, or to onShopClick, and is dropped while isGoOut is set or no listener is
 * attached.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

import app.common.Analytics;
import app.common.FormatStrings;
import app.common.GameStorage;

/**
 * Top bar: back button and money on the left; the screen's buttons, the shop button and the
 * "more" menu on the right. Item ids: -1 back, 0 bowl, 3 stats, 4 settings, 5 rate, 6 share,
 * 10 privacy, 11 bowl guide, 12 Nian guide, 13 YourNian, 14 Missions, 15 inventory, 16 receive
 * all, 17 summon tickets, 18 login bonus.
 */
public class ActionBar extends RelativeLayout {

    /**
     * onItemClick gets -1 for back, a registered button's id, or a chosen overflow item's id; the
     * shop button alone goes to onShopClick.
     */
    public interface ActionListener {
        void onItemClick(int itemId);

        void onShopClick();
    }

    private Context context;
    private ActionListener callBack;
    private ImageButton backButton;
    private TextView moneyText;
    private LinearLayout itemContainer;
    private Button shopButton;
    private ImageButton moreButton;

    /**
     * Each entry is {text resource, item id, sound id}, read by index when buildMenu creates the
     * buttons.
     */
    private final ArrayList<int[]> buttons = new ArrayList<int[]>();
    /**
     * Overflow ids in menu order. Starting empty lets setMoreEnabled and showMoreMenu run before
     * any are set; an empty array keeps the more button hidden.
     */
    private int[] moreItems = new int[0];
    private boolean moreEnabled = true;
    /**
     * Both flags are stored so buildMenu can apply them to buttons it creates later; shopEnabled
     * starts false, so the shop button is disabled until setShopEnabled(true).
     */
    private boolean shopEnabled;
    /** Set while the screen is leaving for another one; taps are ignored until it is cleared. */
    private boolean isGoOut;

    /**
     * The fixed left-hand views are created here; the right-hand strip stays empty until buildMenu
     * runs.
     */
    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        int pad = getResources().getDimensionPixelSize(R.dimen.scale_5dp);

        backButton = new ImageButton(context);
        // Generated ids let the RelativeLayout rules below chain the money text right of back, and
        // the strip right of the money text.
        backButton.setId(View.generateViewId());
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGoOut || callBack == null) return;
                Analytics.playSound(Analytics.SOUND_BUTTON);
                callBack.onItemClick(-1);
            }
        });
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(backButton, backParams);

        moneyText = new TextView(context);
        moneyText.setId(View.generateViewId());
        moneyText.setGravity(Gravity.CENTER_VERTICAL);
        moneyText.setTextColor(Color.WHITE);
        moneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.scale_18dp));
        moneyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.coin, 0, 0, 0);
        moneyText.setCompoundDrawablePadding(pad);
        LayoutParams moneyParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        moneyParams.addRule(RIGHT_OF, backButton.getId());
        addView(moneyText, moneyParams);

        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        itemContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // MATCH_PARENT width with RIGHT_OF gives the strip all space right of the money text, and
        // END gravity pushes its children to the right edge.
        LayoutParams itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        itemParams.addRule(RIGHT_OF, moneyText.getId());
        addView(itemContainer, itemParams);
    }

    public void setCallBack(ActionListener callBack) {
        this.callBack = callBack;
    }

    /** Adds a button that reports itemId and plays soundId; shown in the order added. */
    public void addButton(int textRes, int itemId, int soundId) {
        // Only stored here: the button view is created by buildMenu, so one added after buildMenu
        // appears only when buildMenu runs again.
        buttons.add(new int[]{textRes, itemId, soundId});
    }

    public void setMoreItems(int[] items) {
        // The array is kept as given and read each time the menu opens.
        moreItems = items;
    }

    public void setMoreEnabled(boolean enabled) {
        moreEnabled = enabled;
        // Before buildMenu, moreButton is null and only the flag is kept. Enabled with zero items
        // still gives GONE.
        if (moreButton != null) moreButton.setVisibility(enabled && moreItems.length > 0 ? VISIBLE : GONE);
    }

    /** Creates the buttons, the shop button and the "more" button from what was set. */
    public void buildMenu() {
        // Clearing first lets buildMenu run again without duplicating views; each run makes new
        // shop and more buttons.
        itemContainer.removeAllViews();
        int pad = getResources().getDimensionPixelSize(R.dimen.scale_5dp);
        for (final int[] button : buttons) {
            Button view = new Button(context);
            view.setText(button[0]);
            view.setBackgroundResource(R.drawable.common_btn);
            fitButton(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isGoOut || callBack == null) return;
                    // Each button plays its own sound id, while back and more play SOUND_BUTTON
                    // and the shop button plays none.
                    Analytics.playSound(button[2]);
                    callBack.onItemClick(button[1]);
                }
            });
            // Width 0 with weight 1 splits the free width equally among these buttons and the shop
            // button; the more button keeps its natural width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(pad, 0, pad, 0);
            itemContainer.addView(view, params);
        }

        shopButton = new Button(context);
        shopButton.setText(R.string.iap_shop);
        shopButton.setBackgroundResource(R.drawable.common_btn_green);
        fitButton(shopButton);
        // Applies the flag from setShopEnabled, which may have been called before this button
        // existed.
        shopButton.setEnabled(shopEnabled);
        shopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGoOut || callBack == null) return;
                callBack.onShopClick();
            }
        });
        LinearLayout.LayoutParams shopParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        shopParams.setMargins(pad, 0, pad, 0);
        itemContainer.addView(shopButton, shopParams);

        moreButton = new ImageButton(context);
        moreButton.setImageResource(android.R.drawable.ic_menu_more);
        moreButton.setBackgroundColor(Color.TRANSPARENT);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGoOut || callBack == null) return;
                Analytics.playSound(Analytics.SOUND_BUTTON);
                showMoreMenu();
            }
        });
        itemContainer.addView(moreButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Reapplies the stored flag now that moreButton exists, hiding it if there are no overflow
        // items.
        setMoreEnabled(moreEnabled);
    }

    /** Lets a button shrink to share the bar's width with the money text. */
    private void fitButton(Button button) {
        // Both minimums are cleared: setMinWidth is TextView's and setMinimumWidth is View's, and
        // a button style can set either.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setPadding(0, 0, 0, 0);
        button.setSingleLine();
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.scale_13dp));
    }

    private void showMoreMenu() {
        // A fresh PopupMenu is built on each open, so titles such as item 3's money show the value
        // at that moment.
        PopupMenu popup = new PopupMenu(context, moreButton);
        for (int i = 0; i < moreItems.length; i++) {
            // Order i keeps the array's order; the item id is what the listener receives.
            popup.getMenu().add(Menu.NONE, moreItems[i], i, getItemTitle(moreItems[i]));
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns false, leaving the tap unconsumed, while leaving or without a listener.
                if (isGoOut || callBack == null) return false;
                callBack.onItemClick(item.getItemId());
                return true;
            }
        });
        popup.show();
    }

    /**
     * Ids without a case, such as 13, 14, 16 and 17, get their number as the title; 0 and 11 share
     * the bowl title.
     */
    private String getItemTitle(int itemId) {
        switch (itemId) {
            case 0: return context.getString(R.string.dialog_guild_treasure_bowl_title);
            case 3: return context.getString(R.string.stats_my_fortune, String.format(FormatStrings.moneyFormat, GameStorage.getMoney(context)));
            case 4: return context.getString(R.string.dialog_setting_title);
            case 5: return context.getString(R.string.go_rate);
            case 6: return context.getString(R.string.share_to);
            case 10: return context.getString(R.string.go_privacy_website);
            case 11: return context.getString(R.string.dialog_guild_treasure_bowl_title);
            case 12: return context.getString(R.string.dialog_guild_your_nian_title);
            case 15: return context.getString(R.string.button_weapon_inventory);
            case 18: return context.getString(R.string.login_bonus);
            default: return String.valueOf(itemId);
        }
    }

    /** The shop button works once the store prices are known. */
    public void setShopEnabled(boolean enabled) {
        shopEnabled = enabled;
        if (shopButton != null) shopButton.setEnabled(enabled);
    }

    public void setMoneyVisible(boolean visible) {
        moneyText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBackVisible(boolean visible) {
        backButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIsGoOut(boolean isGoOut) {
        this.isGoOut = isGoOut;
    }

    public TextView getMoneyText() {
        return moneyText;
    }

    public void setMoneyText(String text) {
        moneyText.setText(text);
    }
}
