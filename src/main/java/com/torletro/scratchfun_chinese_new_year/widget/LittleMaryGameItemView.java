/*
 * One cell of a selectable grid. select and deselect drive the border's pressed state and a focus
 * overlay. Setters store and show an image, a label and a highlight text colour, which the getters
 * return.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletro.scratchfun_chinese_new_year.R;

public class LittleMaryGameItemView extends RelativeLayout {

    private View border;
    private ImageView objectImage;
    private TextView objectText;
    private View focusView;
    private boolean highLight;
    private int imageResource;
    private String text;
    private Context context;

    public LittleMaryGameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void initViews(Context context) {
        border = findViewById(R.id.id_game_item_border);
        objectImage = (ImageView)findViewById(R.id.id_game_item_object);
        objectText = (TextView)findViewById(R.id.id_game_item_text);
        focusView = findViewById(R.id.id_game_item_focus);

        // Consuming every touch on the border stops its own pressed handling from running, so only
        // select and deselect change its pressed look.
        border.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void select() {
        // The border shows its pressed look while the focus view is visible.
        border.setPressed(true);
        focusView.setVisibility(View.VISIBLE);
    }

    public void deselect() {
        border.setPressed(false);
        focusView.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews(context);
    }

    public void setGameItemObjectImageResource(int res) {
        imageResource = res;
        // The resource is stored even before inflation, so the getter still returns it.
        if(objectImage != null) {
            objectImage.setImageResource(res);
        }
    }

    public void setGameItemObjectText(String txt) {
        // Unlike the image, the text is stored only when the view exists, so before inflation the
        // getter keeps its old value.
        if(objectText != null) {
            objectText.setText(txt);
            text = txt;
        }
    }

    public void setIsHighLight(boolean b) {
        highLight = b;
        // Highlight picks one of two fixed text colours. This setter uses objectText unchecked, so
        // it needs inflation first.
        objectText.setTextColor(b ? 0xFFFFFF00 : 0xFFFFFFFF);
    }

    public int getGameItemObjectImageResource() {
        return imageResource;
    }

    public String getGameItemObjectText() {
        return text;
    }

    public boolean getIsHighLight() {
        return highLight;
    }
}
