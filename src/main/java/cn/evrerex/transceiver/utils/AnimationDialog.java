/*
 * Shows a dialog that fills its window with a frame animation, which runs while the dialog is
 * shown and has focus. Only the styled constructor builds the view and the AnimationDrawable.
 * Every show, close and focus method checks that drawable first and does nothing while it is null.
 */
package cn.evrerex.transceiver.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.evrerex.transceiver.activity.R;

public class AnimationDialog extends Dialog {

	private AnimationDrawable animation = null;
	private Context mContext;
	private ImageView animaImageView ;
	
	
	/**
	 * Leaves the content view and animation unset, so a dialog built this way never appears
	 * through showAnimationDialog.
	 */
	public AnimationDialog(Context context){
		super(context);
		this.mContext=context;
	}
 
	public AnimationDialog(Context context,int  defStyle) {
		super(context, defStyle);
		mContext=context;
		if (mContext!=null) {
			View mView=LayoutInflater.from(mContext).inflate(R.layout.animaition_dialog, null);
			setContentView(mView);
			 WindowManager.LayoutParams Params=getWindow().getAttributes();
			 Params.width=WindowManager.LayoutParams.FILL_PARENT;
			 Params.height=WindowManager.LayoutParams.FILL_PARENT;
			 getWindow().setAttributes(Params);   
		    
		   animaImageView =(ImageView) mView.findViewById(R.id.imageView_role);
		   animaImageView.setBackgroundResource(R.drawable.common_anim_dialog_bg);
		   // The background set from the drawable resource is cast to AnimationDrawable, so that
		   // resource must be an animation list.
		   animation = (AnimationDrawable) animaImageView.getBackground();
		   
		}
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (animation == null) {
			return;
		}
		// Restarts the frames whenever the window regains focus and stops them when it loses
		// focus.
		if (hasFocus) {
			animation.start();
		}else {
			animation.stop();
		}
	}
	public void showAnimationDialog() {
		if (animation!=null) {
			animation.start();
			show();
		}
	}
	
	public void closeAnimationDialog() {
		if (animation!=null) {
			animation.stop();
			cancel();
			dismiss();
		}
	}
	
	public void showLoading() {
		showAnimationDialog();
	}
	
	public void hideLoading() {
		closeAnimationDialog();
	}
	
	public void dismissLoading() {
		closeAnimationDialog();
	}
	
	
}
