/*
 * Supplies grid cells for a card picker. Each cell shows either one scratch card, built by
 * reflection from a class name, with its snapshot and price, or, when a reward slot is configured,
 * an animated reward icon in one extra cell. Callers set the card class names, the ids and the
 * unlocked map, and call configure before the grid asks for counts, because getCount and getView
 * read those fields. Positions after the reward slot are shifted down by one to index the card
 * arrays, and each card cell is tagged with its card id.
 */
package app.geometry;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import card.ScratchCardBase;
import app.common.FormatStrings;
import app.common.GameStorage;
import com.torletro.scratchfun_chinese_new_year.R;

import java.util.HashMap;

public class CardGridAdapter extends ArrayAdapter {
    private int highlightPosition;
    private ImageView cardImage;
    private TextView priceText;
    private RelativeLayout adContent;
    private ImageView adImage;
    private String[] cardClassNames;
    private int[] cardIds;
    private Context context;
    /**
     * Only key presence is checked here. A null map takes the same label branch as a present key.
     */
    private HashMap<Integer, Integer> unlockedMap;
    private boolean hasRewardCard;
    private LinearLayout contentLayout;
    /**
     * Chooses the festive variant of the reward animation drawable.
     */
    private boolean newYearTheme;

    public CardGridAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    public void configure(boolean hasRewardCard, boolean newYearTheme){
        this.hasRewardCard = hasRewardCard;
        this.newYearTheme = newYearTheme;
        if(hasRewardCard){
            // If nextInt(2) yields 0 or 1, the reward cell lands at position 1 or 4. When
            // hasRewardCard is false the slot keeps its earlier value, and getView ignores it.
            highlightPosition = GameStorage.random.nextInt(2)*3+1;
        }
    }

    @Override
    public int getCount() {
        int plus = hasRewardCard ? 1:0;
        // With three class names and a reward slot the count is four. A null array gives zero even
        // when a reward slot is set.
        return cardClassNames == null ? 0: cardClassNames.length + plus;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.gridview_card_snapshot, parent, false);
        }
        // These view fields are reassigned on every call, so they only point at the cell most
        // recently bound.
        contentLayout = convertView.findViewById(R.id.card_content);
        cardImage = convertView.findViewById(R.id.card_image);
        priceText = convertView.findViewById(R.id.card_price);
        adContent = (RelativeLayout) convertView.findViewById(R.id.ad_content);
        adImage = convertView.findViewById(R.id.ad_image);
        if(hasRewardCard && highlightPosition == position){
            final AnimationDrawable animation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), newYearTheme ? R.drawable.reward_video_icon_anim_new_year : R.drawable.reward_video_icon_anim);
            adImage.setImageDrawable(animation);
            // A zero delay posts the start to the view's message queue instead of starting it
            // while the cell is still being built.
            adImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animation.start();
                }
            }, 0);
            adContent.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            // Example: with the reward slot at 1, position 3 reads card index 2, while positions
            // before the slot map directly.
            if(hasRewardCard && highlightPosition < position){
                position = position - 1;
            }

            ScratchCardBase card = null;
            try {
                // newInstance needs a public no-argument constructor. Any reflection or lookup
                // failure is caught below and only printed, and the cell is still made visible.
                card = (ScratchCardBase) Class.forName(cardClassNames[position]).newInstance();
                cardImage.setImageResource(card.getSnapImage());
                if(unlockedMap == null){
                    priceText.setText(R.string.card_lock);
                }else{
                    if(unlockedMap.containsKey(cardIds[position])){//已解鎖
                        priceText.setText(R.string.card_lock);
                    }else{
                        priceText.setText(String.format(FormatStrings.moneyFormat, card.getPrice()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adContent.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // The tag holds the card id, so a click handler can map the cell back to its card.
            convertView.setTag(cardIds[position]);
        }
        return convertView;
    }

    public int getHighlightPosition(){
        return highlightPosition;
    }
    public String[] getCardClassNames(){
        return cardClassNames;
    }

    public boolean hasRewardCard(){
        return hasRewardCard;
    }

    public int[] getCardIds(){
        return cardIds;
    }

    public void setCardClassNames(String[] cardClassNames) {
        this.cardClassNames = cardClassNames;
    }

    public void setCardIds(int[] cardIds) {
        this.cardIds = cardIds;
    }
    public void setUnlockedMap(HashMap<Integer, Integer> unlockedMap) {
        this.unlockedMap = unlockedMap;
    }
}
