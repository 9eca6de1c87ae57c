/*
 * Purchase item tile. After inflation it looks up its image, name and cost views, and the setters
 * fill them in; the listener and the last image resource are kept in fields.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletro.scratchfun_chinese_new_year.R;

public class IapBox extends RelativeLayout {

    private View rootView;
    private TextView goodsText;
    private TextView costText;
    private ImageView goodsImage;
    private IapBoxListener callBack;

    private int goodsImageResource;

    public interface IapBoxListener{

    }

    public IapBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        rootView = this;
        goodsText = (TextView) rootView.findViewById(R.id.id_goods_text);
        costText = (TextView) rootView.findViewById(R.id.id_cost_text);
        goodsImage = (ImageView) rootView.findViewById(R.id.id_goods_image);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * res is a drawable resource id. This setter and the text setters use the looked-up views
     * directly, so they need inflation to have finished.
     */
    public void setGoodsImage(int res) {
        goodsImageResource = res;
        goodsImage.setImageResource(res);
    }

    public void setCallBack(IapBoxListener callBack) {
        this.callBack = callBack;
    }

    public void setCostText(String txt) {
        costText.setText(txt);
    }

    public void setGoodsText(String txt) {
        goodsText.setText(txt);
    }
}
