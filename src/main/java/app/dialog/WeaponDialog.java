/*
 * Shows the player's item stock and offers two purchases in an overlay that starts hidden,
 * consumes all touches and slides its content container in and out. show() tags each purchase
 * button with its SKU string, sets the price texts, and reads the weapon cap and six item counts
 * from GameStorage. A touch listener shared by both buttons animates the pressed button's
 * container and reports the SKU through onSkuSelected when the finger lifts inside the button.
 * refreshCounts re-reads the counts while the dialog stays open, and the close button dismisses
 * with animation.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletro.scratchfun_chinese_new_year.R;

import app.config.GameConfig;
import app.common.AnimHelper;
import app.common.GameStorage;

public class WeaponDialog extends RelativeLayout {

	private WeaponDialog self;
	private RelativeLayout animContainer;
	private WeaponDialogCallback callBack;
	private Context context;
	
	private TextView inventoryTitle;
	private TextView bombNumText;
	private TextView redEnvelopeNumText;
	private TextView firecrackerNumText;
	private TextView incenseNumText;
	private TextView moonBlockNumText;
	private TextView scratchedCardNumText;

	/**
	 * Containers that scale on press; the touch listener chooses one from the button's tag.
	 */
	private RelativeLayout buyBombContainer;
	private RelativeLayout fillWeaponContainer;
	
	private View buyBombButton;
	private View fillWeaponButton;
	
	private TextView buyBombText;
	private TextView fillWeaponText;

	private Button closeButton;
	
	public interface WeaponDialogCallback{
		public void onShown();
		public void onSkuSelected(String sk);
		public void close();
	}
	
	public WeaponDialog(Context context) {
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context) {
		inflate(getContext(), R.layout.weapon_dialog, this);
		this.context = context;
		self = this;
		setVisibility(View.GONE);
		
		// 防止点击背景消失。
		self.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		animContainer = (RelativeLayout) findViewById(R.id.id_dialog_anim_container);
		
		// Press feedback: shrinks to 90% over 50 ms and holds there, because of fill-after, until
		// the release animation scales it back.
		final Animation toSmallAnim = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		toSmallAnim.setDuration(50);
		toSmallAnim.setFillAfter(true);
		
		final Animation toNormalAnim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		toNormalAnim.setDuration(50);
		
		// Shared by both purchase buttons. The SKU comes from the view tag, which show() assigns,
		// so touches depend on show() having run first.
		OnTouchListener btnTouchListner = new OnTouchListener() {
			
			private Rect rect;
			private boolean inside = true;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				String sku = (String)v.getTag();
				RelativeLayout r = fillWeaponContainer;
				// Any tag other than the bomb SKU animates the fill-weapon container.
				if ( sku.equals("sku_bombs_60") ){
					r = buyBombContainer;
				}
				
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						v.setPressed(true);
						r.startAnimation(toSmallAnim);
						inside = true;
						// Records the button's bounds in parent coordinates at press time for the
						// move checks.
						rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
						break;
					case MotionEvent.ACTION_UP:
						v.setPressed(false);
						r.startAnimation(toNormalAnim);
						// Only a release that ends inside the button counts as a selection;
						// dragging off and lifting just restores the scale.
						if(inside)
						{
							callBack.onSkuSelected(sku);							
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// Event coordinates are relative to the button, so adding its left and top
						// converts them to the parent coordinates the rect uses. For example, a
						// button at left 100 touched at x 20 tests x 120.
						if(!rect.contains(v.getLeft()+(int) event.getX(), v.getTop()+(int) event.getY())){
							inside = false;
						}else{
							inside = true;
						}
						break;
				}
				
				
				// Returning true keeps delivering the rest of the gesture after ACTION_DOWN.
				return true;
				
			}
		};
		
		inventoryTitle = (TextView) findViewById(R.id.id_title);
		bombNumText = (TextView)findViewById(R.id.id_bomb_num);
		redEnvelopeNumText = (TextView)findViewById(R.id.id_red_envelope_num);
		firecrackerNumText = (TextView)findViewById(R.id.id_firecracker_num);
		incenseNumText = (TextView)findViewById(R.id.id_incense_num);
		moonBlockNumText = (TextView)findViewById(R.id.id_moon_block_num);
		scratchedCardNumText = (TextView)findViewById(R.id.id_scratched_card_num);
		
		
		buyBombText =  (TextView)findViewById(R.id.id_buy_bumb_text);
		buyBombContainer = (RelativeLayout)findViewById(R.id.id_buy_bumb_container);
		buyBombButton = findViewById(R.id.id_buy_bumb_btn);
		buyBombButton.setOnTouchListener(btnTouchListner);
		
		fillWeaponText = (TextView)findViewById(R.id.id_fill_weapon_text);
		fillWeaponContainer = (RelativeLayout)findViewById(R.id.id_fill_weapon_container);
		fillWeaponButton = findViewById(R.id.id_fill_weapon_btn);
		fillWeaponButton.setOnTouchListener(btnTouchListner);
		
		closeButton = (Button) findViewById(R.id.id_close_btn);
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss(true);
			}
		});
		
	}
	
	/**
	 * With animation, the overlay is hidden and close() is called only after the slide-out ends;
	 * otherwise both happen at once.
	 */
	public void dismiss(boolean withAnim) {
		if (self!=null){
			if (withAnim){
				Animation a = AnimHelper.createTranslateAnimation(false, 0f, 0f, 0.15f, -0.02f, 150);
				a.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						self.setVisibility(View.GONE);
						if (callBack!=null){
							callBack.close();
						}
					}
				});
				animContainer.startAnimation(a);
			}
			else{
				self.setVisibility(View.GONE);
				if (callBack!=null){
					callBack.close();
				}
			}
		}
	}
	
	public void show() {
		if (self!=null){
			self.setVisibility(View.VISIBLE);
			// Tags are set on every show so the touch listener can tell the two buttons apart by
			// SKU.
			this.buyBombButton.setTag("sku_bombs_60");
			this.buyBombText.setText(GameConfig.bombs60Price);
			this.fillWeaponButton.setTag("sku_full_weapons");
			this.fillWeaponText.setText(GameConfig.fullWeaponsPrice);
			// The title embeds the weapon cap read from GameStorage.
			inventoryTitle.setText(context.getString(R.string.dialog_weapon_inventory_title, GameStorage.getWeaponCap(context)));
			// GameStorage item ids map as follows: 6 feeds the bomb count, 2 red envelope, 3
			// firecracker, 4 incense, 5 moon block and 1 scratched card. refreshCounts repeats the
			// same mapping.
			bombNumText.setText(context.getString(R.string.dialog_weapon_number, GameStorage.getItemCount(context, 6)));
			redEnvelopeNumText.setText(context.getString(R.string.dialog_weapon_number, GameStorage.getItemCount(context, 2)));
			firecrackerNumText.setText(context.getString(R.string.dialog_weapon_number, GameStorage.getItemCount(context, 3)));
			incenseNumText.setText(context.getString(R.string.dialog_weapon_number, GameStorage.getItemCount(context, 4)));
			moonBlockNumText.setText(context.getString(R.string.dialog_weapon_number, GameStorage.getItemCount(context, 5)));
			scratchedCardNumText.setText(context.getString(R.string.dialog_weapon_number, GameStorage.getItemCount(context, 1)));
			
	        Animation animation = AnimHelper.createTranslateAnimation(true, 0f, 0f, 0.2f, 0f, 100);
	        animation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			animContainer.startAnimation(animation);
			// onShown fires as the slide-in begins.
			if (callBack!=null){
				callBack.onShown();
			}
		}
	}
	
	/**
	 * Re-reads the six counts only; tags, prices and title stay as show() set them, and neither
	 * the slide-in nor onShown is repeated.
	 */
	public void refreshCounts() {
		bombNumText.setText(context.getString(R.string.dialog_weapon_number, GameStorage.getItemCount(context, 6)));
		redEnvelopeNumText.setText(context.getString(R.string.dialog_weapon_number, GameStorage.getItemCount(context, 2)));
		firecrackerNumText.setText(context.getString(R.string.dialog_weapon_number, GameStorage.getItemCount(context, 3)));
		incenseNumText.setText(context.getString(R.string.dialog_weapon_number, GameStorage.getItemCount(context, 4)));
		moonBlockNumText.setText(context.getString(R.string.dialog_weapon_number, GameStorage.getItemCount(context, 5)));
		scratchedCardNumText.setText(context.getString(R.string.dialog_weapon_number, GameStorage.getItemCount(context, 1)));
	}
	
	public void setCallBack(WeaponDialogCallback cb){
		callBack = cb;
	}
}
