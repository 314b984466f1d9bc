/*
 * Title bar that inflates a layout with a left button, a right button, a centre title area and a
 * right-side container, and offers setters for their text, colours, sizes, backgrounds and icons.
 * Both constructors run initView, which casts the context to Activity and keeps references to the
 * child views used by the setters. A left click goes to the registered IButtonClickListener first.
 * It closes the screen through BaseActivity.finishActivity unless a listener is set and its left
 * returns true. A right click is only passed on to the listener. Several setters also make their
 * button visible, while the hide methods set INVISIBLE so the button keeps its space.
 */
package com.app.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.frame.R;

public class UITitleBarView extends FrameLayout {
	private Button buttonLeft;
	private Button buttonRight;
	private TextView tvTitleView;
	private LinearLayout flayTitleLayout;
	private RelativeLayout rlayRightLayout;
	/**
	 * Optional. When null, a left click finishes the screen and a right click does nothing.
	 */
	private IButtonClickListener buttonClickListener;
	
	public UITitleBarView(Context context) {
		super(context);
		initView();
	}

	public UITitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {

		View.OnClickListener back_on_click_listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Short-circuit: left(v) is only called when a listener exists. Returning true
				// from it stops finishActivity.
				if (buttonClickListener == null
						|| buttonClickListener.left(v) == false) {
					BaseActivity.finishActivity(getContext());
				}
			}
		};

		// Throws ClassCastException when the view is created with a context that is not an
		// Activity.
		Activity activity = (Activity) getContext();
		LayoutInflater inflater = activity.getLayoutInflater();
		View myView = inflater.inflate(R.layout.base_title_bar_layout, null);
		 
		// FILL_PARENT is the older name for MATCH_PARENT, so the inflated layout fills this frame.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(myView, lp);
		flayTitleLayout = (LinearLayout) findViewById(R.id.flayTitleLayout);
		
		buttonLeft = (Button) findViewById(R.id.btnTitleLeft);
		
		buttonRight = (Button) findViewById(R.id.btnTitleRight);

		tvTitleView = (TextView) findViewById(R.id.tvTitleName);

		buttonLeft.setOnClickListener(back_on_click_listener);
		
		buttonRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buttonClickListener != null) {
					buttonClickListener.right(v);
				}
			}
		});

		// This container is separate from buttonRight; setRightbtnView replaces what is inside it.
		rlayRightLayout = (RelativeLayout) findViewById(R.id.rlayRightLayout);
	}
	
	/**
	 * 设置左边按钮的大小
	 * 
	 * @param width
	 * @param height
	 */
	public void setLeftButtonSize(int width, int height) {
		// The cast assumes the button's parent in the layout is a RelativeLayout. A size of 0
		// means wrap content and any other value is pixels, so (0, 48) gives a wrapped width and
		// 48-pixel height.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonLeft
				.getLayoutParams();
		layoutParams.width = width == 0 ? RelativeLayout.LayoutParams.WRAP_CONTENT
				: width;
		layoutParams.height = height == 0 ? RelativeLayout.LayoutParams.WRAP_CONTENT
				: height;
		buttonLeft.setLayoutParams(layoutParams);
	}
		
		/**
		 * 设置左边距离
		 * 
		 * @param margin
		 */
		public void setLeftMargin(int margin) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonLeft
					.getLayoutParams();
			// Value in pixels.
			layoutParams.leftMargin = margin;
			buttonLeft.setLayoutParams(layoutParams);
		}
		
		/**
		 * 设置右边按钮的大小
		 * 
		 * @param width
		 * @param height
		 */
		public void setRightButtonSize(int width, int height) {
			// Same rules as setLeftButtonSize: 0 means wrap content, and any other value is
			// pixels.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonRight
					.getLayoutParams();
			layoutParams.width = width == 0 ? RelativeLayout.LayoutParams.WRAP_CONTENT
					: width;
			layoutParams.height = height == 0 ? RelativeLayout.LayoutParams.WRAP_CONTENT
					: height;
			buttonRight.setLayoutParams(layoutParams);
		}
				
		/**
		 * 设置右边距离
		 * 
		 * @param margin
		 */
		public void setRightMargin(int margin) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonRight
					.getLayoutParams();
			layoutParams.rightMargin = margin;
			buttonRight.setLayoutParams(layoutParams);
		}

	/**
	 * 设置标题栏背景
	 * 
	 * @param res
	 */
	public void setTitleBackgroundByRes(int res) {
		// Applies to this frame, which sits behind the inflated layout.
		setBackgroundResource(res);
	}

	/**
	 * 设置标题栏背景
	 * 
	 * @param color
	 */
	public void setTitleBackgroundByColor(int color) {
		setBackgroundColor(color);
	}

	/**
	 * 设置左边按钮的背景
	 * 
	 * @param res
	 */
	public void setLeftBtnBackground(int res) {
		buttonLeft.setBackgroundResource(res);
		buttonLeft.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置左边按钮的背景颜色
	 * @param color
	 */
	public void setLeftBtnBackgroundColor(int color) {
		buttonLeft.setBackgroundColor(color);
		buttonLeft.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置左边按钮图标
	 * @param resId
	 */
	public void setLeftDrawable(int resId) {
		buttonLeft.setVisibility(View.VISIBLE);
		Resources res=getResources();
		Drawable drawable=res.getDrawable(resId);
		// setCompoundDrawables draws with the bounds already set on the drawable, so they are set
		// here to its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		buttonLeft.setCompoundDrawables(drawable,null,null,null); 
	}
	
	/**
	 * 设置右边view
	 * @param view
	 */
	public void setRightbtnView(View view){
		// Earlier content is removed first, so only the given view remains in the container.
		rlayRightLayout.removeAllViews();
		rlayRightLayout.addView(view);
	}

	/**
	 * 隐藏左边按钮
	 */
	public void hidenLeftButton() {
		// INVISIBLE still takes up layout space, unlike GONE, so the title does not shift.
		buttonLeft.setVisibility(View.INVISIBLE);
	}

	/**
	 * 隐藏右边按钮
	 */
	public void hidenRightButton() {
		buttonRight.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置左边按钮文字
	 * 
	 * @param text
	 */
	public void setLeftText(String text) {
		// A leading space is added, so "Back" shows as " Back"; setLeftText(int) also goes through
		// here.
		buttonLeft.setText(" " + text);
		buttonLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置左边按钮文字
	 * 
	 * @param resId
	 */
	public void setLeftText(int resId) {
		setLeftText(getResources().getString(resId));
	}

	/**
	 * 设置左边按钮文字颜色
	 * 
	 * @param resColor
	 */
	public void setLeftTextColor(int resColor) {
		// Expects a colour resource id, not a colour value.
		buttonLeft.setTextColor(getResources().getColor(resColor));
	}
	
	/**
	 * 设置左边按钮文字颜色
	 * 
	 * @param color
	 */
	public void setLeftTextColor(String color) {
		// Color.parseColor throws IllegalArgumentException for strings it cannot parse, for
		// example a missing '#'.
		buttonLeft.setTextColor(Color.parseColor(color));
	}
	
	/**
	 * 设置左边按钮文字大小
	 * 
	 * @param sizeSp
	 */
	public void setLeftTextSize(int sizeSp) {
		// Size in sp, so it scales with the user's font size setting.
		buttonLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
	}

	/**
	 * 设置右边按钮背景
	 * 
	 * @param res
	 */
	public void setRightBackground(int res) {
		buttonRight.setBackgroundResource(res);
		buttonRight.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置右边按钮图标
	 * 
	 * @param resId
	 */
	public void setRightDrawable(int resId) {
		Resources res=getResources();
		Drawable drawable=res.getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// Puts the icon on the right side of the button's text.
		buttonRight.setCompoundDrawables(null,null,drawable,null); 
		buttonRight.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Unlike the other right-button setters, this one does not change visibility.
	 */
	public void setRightBackgroundColor(int color){
		buttonRight.setBackgroundColor(color);
	}

	/**
	 * 设置右边按钮文字
	 * 
	 * @param text
	 */
	public void setRightText(String text) {
		// No leading space is added here, unlike setLeftText.
		buttonRight.setText(text);
		buttonRight.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右边按钮文字
	 * 
	 * @param resId
	 */
	public void setRightText(int resId) {
		setRightText(getResources().getString(resId));
	}

	/**
	 * 设置右边按钮文字颜色
	 * 
	 * @param resColor
	 */
	public void setRightTextColor(int resColor) {
		buttonRight.setTextColor(getResources().getColor(resColor));
	}
	
	/**
	 * 设置右边按钮文字颜色
	 * 
	 * @param color
	 */
	public void setRightTextColor(String color) {
		buttonRight.setTextColor(Color.parseColor(color));
	}
	
	/**
	 * 设置右边按钮文字大小
	 * 
	 * @param sizeSp
	 */
	public void setRightTextSize(int sizeSp) {
		buttonRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
	}

	/**
	 * 设置标题
	 * 
	 * @param text
	 */
	public void setTitleText(String text) {
		// Skipped when the layout has no view with the title id, because findViewById then returns
		// null.
		if (tvTitleView != null) {
			tvTitleView.setText(text);
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param resId
	 */
	public void setTitleText(int resId) {
		if (tvTitleView != null) {
			tvTitleView.setText(resId);
		}
	}

	/**
	 * 设置标题文字颜色
	 * 
	 * @param resColor
	 */
	public void setTitleTextColor(int resColor) {
		if (tvTitleView != null) {
			tvTitleView.setTextColor(getResources().getColor(resColor));
		}
	}
	
	/**
	 * 设置标题文字颜色
	 * 
	 * @param color
	 */
	public void setTitleTextColor(String color) {
		if (tvTitleView != null) {
			tvTitleView.setTextColor(Color.parseColor(color));
		}
	}
	
	/**
	 * 设置标题文字大小
	 * 
	 * @param sizeSp
	 */
	public void setTitleTextSize(int sizeSp) {
		if (tvTitleView != null) {
			tvTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		}
	}
	
	/**
	 * 自定义中间显示内容
	 * @param view
	 */
	public void setTitleView(View view) {
		// Clears the centre area first, so only the given view remains there.
		flayTitleLayout.removeAllViews();
		flayTitleLayout.addView(view);
	}
	/**
	 * 是否粗体
	 * @param bool
	 */
	public void setTitleTextBold(boolean bool) {
		// Fake bold draws thicker strokes on the current typeface instead of switching to a bold
		// typeface.
		TextPaint paint = tvTitleView.getPaint();
		if (bool) {
			paint.setFakeBoldText(true);
		}else{
			paint.setFakeBoldText(false);  
		}
	}
	
	public void setButtonClickListener(IButtonClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}

	/**
	 * Lets callers set up the buttons directly for anything the setters do not cover.
	 */
	public Button getButtonLeft() {
		return buttonLeft;
	}

	public Button getButtonRight() {
		return buttonRight;
	}

}
