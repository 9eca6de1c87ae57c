/*
 * Shows the login bonus panel as a full-screen overlay that starts hidden and swallows touches
 * while shown. Its content container slides in on show() and out on dismiss(). show() builds the
 * title from the stored login-day count and refreshes the bonus view before firing onShown. The
 * action button and dismissal report through LoginBonusCallback.
 */
package app.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletro.scratchfun_chinese_new_year.R;
import com.torletro.scratchfun_chinese_new_year.widget.LoginBonusView;

import app.common.AnimHelper;
import app.common.GameStorage;

public class LoginBonusDialog extends RelativeLayout{
	
	/**
	 * Refers to this instance; the animation listener uses it to hide the overlay.
	 */
	private LoginBonusDialog self;
	/**
	 * Inner container that the show and dismiss animations move, while the overlay itself stays in
	 * place.
	 */
	private RelativeLayout animContainer;
	private LoginBonusCallback callBack;
	private Context context;
	
	private LoginBonusView bonusView;
	private TextView titleText;
	
	private Button actionButton;
	
	public interface LoginBonusCallback{
		public void onShown();
		public void onAction();
		public void close();
	}
	
	public LoginBonusDialog(Context context) {
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context) {
		this.context = context;
		inflate(getContext(), R.layout.login_bonus_dialog, this);
		self = this;
		setVisibility(View.GONE);
		
		
		// 防止点击背景消失。
		self.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every event also keeps touches from reaching views beneath the
				// overlay.
				return true;
			}
		});
		
		animContainer = (RelativeLayout) findViewById(R.id.id_dialog_anim_container);
		
		Animation toSmallAnim = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		toSmallAnim.setDuration(50);
		toSmallAnim.setFillAfter(true);
		
		Animation toNormalAnim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		toNormalAnim.setDuration(50);
		
		bonusView = (LoginBonusView)findViewById(R.id.id_login_bonus_view);
		
		titleText = (TextView)findViewById(R.id.id_title);
		
		actionButton = (Button)findViewById(R.id.id_action_btn);
		actionButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callBack!=null){
					callBack.onAction();
				}
			}
		});
	}
	
	/**
	 * With animation, the overlay is hidden and close() is called only when the slide-out ends;
	 * without animation, both happen at once.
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
			
			// The login-day count is read from GameStorage each time the dialog opens and
			// formatted into the login_days string after the login_bonus text.
			titleText.setText(getResources().getString(R.string.login_bonus) + 
					getResources().getString(R.string.login_days, GameStorage.getLoginDays(context, false)));
			
			// Reloads the bonus view's content so it reflects the current state on every open.
			bonusView.refreshBonus(false);
	        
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
			// onShown fires right after the slide-in starts, not when it ends.
			if (callBack!=null){
				callBack.onShown();
			}
		}
	}
	
	public LoginBonusView getLoginBonusView(){
		return bonusView;
	}
	
	/**
	 * Takes a string resource id for the action button label.
	 */
	public void setActionText(int id){
		actionButton.setText(id);
	}
	
	public void setCallBack(LoginBonusCallback cb){
		callBack = cb;
	}
}
