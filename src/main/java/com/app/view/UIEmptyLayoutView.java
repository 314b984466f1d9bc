/*
 * Switches a screen between four states (empty, loading, error and content) by toggling visibility
 * between an existing content view and an overlay that holds one view for each non-content state.
 * The first state change fills in any state view not supplied with a default layout, centers each
 * one in a new full-size RelativeLayout, and appends that layout to the content view's parent.
 * Later changes only flip visibility and the overlay's click listener. Custom views, messages and
 * drawables must therefore be set before the first show or setEmptyType call, because the overlay
 * is built only once.
 */
package com.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.frame.R;

public class UIEmptyLayoutView {
	private Context mContext;
	private View contentView;
	// 空白视图、错误的视图、加载视图
	private View emptyView, errorView, loadingView;
	private RelativeLayout rlayViewLayout;
	// 加载视图添加状态
	private boolean mViewsAdded;
	// 默认加载状态
	private int mEmptyType = TYPE_LOADING;
	// 空白视图、错误视图的点击监听
	private View.OnClickListener mEmptyButtonClickListener, mErrorButtonClickListener;
	// 错误信息的文本、空白信息的文本
	private TextView errorMessageView, mEmptyMessageView, loadingMessageView;
	// 错误、空白、加载的提示文本
	private String mErrorMessage = "点击屏幕，重新加载", mEmptyMessage = "点击屏幕，重新加载", mLoadingMessage = "载入中，请稍后！";
	/**
	 * Icons drawn above the message, used only by the default empty and error views.
	 */
	private int emptyDrawableId = R.drawable.ic_empty, errorDrawableId = R.drawable.ic_error;
	private LayoutInflater mInflater;

	// 加载视图状态定义
	public static final int TYPE_EMPTY = 0x01, TYPE_LOADING = 0x02, TYPE_ERROR = 0x03, TYPE_CONTENT = 0x04;

	public UIEmptyLayoutView(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public UIEmptyLayoutView(Context context, View contentView) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.contentView = contentView;
	}

	public View getContentView() {
		return contentView;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public int getEmptyType() {
		return mEmptyType;
	}

	public void setEmptyType(int emptyType) {
		mEmptyType = emptyType;
		changeEmptyType();
	}

	public void setErrorMessage(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public void setEmptyMessage(String emptyMessage) {
		mEmptyMessage = emptyMessage;
	}

	public void setLoadingMessage(String loadingMessage) {
		mLoadingMessage = loadingMessage;
	}

	public View.OnClickListener getEmptyButtonClickListener() {
		return mEmptyButtonClickListener;
	}

	public void setEmptyButtonClickListener(View.OnClickListener emptyButtonClickListener) {
		mEmptyButtonClickListener = emptyButtonClickListener;
	}

	public View.OnClickListener getErrorButtonClickListener() {
		return mErrorButtonClickListener;
	}

	public void setErrorButtonClickListener(View.OnClickListener errorButtonClickListener) {
		mErrorButtonClickListener = errorButtonClickListener;
	}

	private void changeEmptyType() {
		setDefaultValues();
		if (!mViewsAdded) {
			@SuppressWarnings("static-access")
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			rlayViewLayout = new RelativeLayout(mContext);
			rlayViewLayout.setLayoutParams(lp);// 设置布局参数

			if (emptyView != null) {
				@SuppressWarnings("static-access")
				RelativeLayout.LayoutParams ccParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				ccParams.addRule(RelativeLayout.CENTER_HORIZONTAL);// 控制该控件水平居中
				ccParams.addRule(RelativeLayout.CENTER_VERTICAL); // 控制该控件垂直居中
				rlayViewLayout.addView(emptyView, ccParams);
			}

			if (loadingView != null) {
				@SuppressWarnings("static-access")
				RelativeLayout.LayoutParams ccParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				ccParams.addRule(RelativeLayout.CENTER_HORIZONTAL);// 控制该控件水平居中
				ccParams.addRule(RelativeLayout.CENTER_VERTICAL); // 控制该控件垂直居中
				rlayViewLayout.addView(loadingView, ccParams);
			}

			if (errorView != null) {
				@SuppressWarnings("static-access")
				RelativeLayout.LayoutParams ccParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				ccParams.addRule(RelativeLayout.CENTER_HORIZONTAL);// 控制该控件水平居中
				ccParams.addRule(RelativeLayout.CENTER_VERTICAL); // 控制该控件垂直居中
				rlayViewLayout.addView(errorView, ccParams);
			}
			mViewsAdded = true;
			// The content view must already have a ViewGroup parent; the overlay is added as that
			// parent's last child.
			ViewGroup parent = (ViewGroup) contentView.getParent();
			parent.addView(rlayViewLayout);
		}

		// Each case shows one state view and hides the others. Empty and error make the whole
		// overlay clickable with their own listener, while loading and content clear the listener
		// so taps do nothing.
		if (contentView != null) {
			switch (mEmptyType) {
			case TYPE_EMPTY:
				contentView.setVisibility(View.GONE);
				if (emptyView != null) {
					emptyView.setVisibility(View.VISIBLE);
				}
				if (errorView != null) {
					errorView.setVisibility(View.GONE);
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (rlayViewLayout != null) {
					rlayViewLayout.setVisibility(View.VISIBLE);
					rlayViewLayout.setOnClickListener(mEmptyButtonClickListener);
				}
				break;
			case TYPE_LOADING:
				contentView.setVisibility(View.GONE);
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}
				if (errorView != null) {
					errorView.setVisibility(View.GONE);
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.VISIBLE);
				}
				if (rlayViewLayout != null) {
					rlayViewLayout.setVisibility(View.VISIBLE);
					rlayViewLayout.setOnClickListener(null);
				}
				break;
			case TYPE_ERROR:
				contentView.setVisibility(View.GONE);
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}
				if (errorView != null) {
					errorView.setVisibility(View.VISIBLE);
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (rlayViewLayout != null) {
					rlayViewLayout.setVisibility(View.VISIBLE);
					rlayViewLayout.setOnClickListener(mErrorButtonClickListener);
				}
				break;
			case TYPE_CONTENT:
				contentView.setVisibility(View.VISIBLE);
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}
				if (errorView != null) {
					errorView.setVisibility(View.GONE);
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (rlayViewLayout != null) {
					rlayViewLayout.setVisibility(View.GONE);
					rlayViewLayout.setOnClickListener(null);
				}
				break;
			}
		}
	}

	private void setDefaultValues() {
		if (emptyView == null) {
			// Default views are inflated with no parent, so their root layout params are dropped
			// and the centered params above are used instead. Each default layout needs a
			// ViewGroup root and a TextView with id textViewMessage.
			emptyView = (ViewGroup) mInflater.inflate(R.layout.view_empty, null);
			mEmptyMessageView = (TextView) emptyView.findViewById(R.id.textViewMessage);
			// The message is copied into the TextView only here, so setEmptyMessage,
			// setLoadingMessage and setErrorMessage matter only before the overlay is built.
			mEmptyMessageView.setText(mEmptyMessage);

			Drawable drawable = mEmptyMessageView.getContext().getResources().getDrawable(emptyDrawableId);
			// Places the icon above the text, sized to its intrinsic bounds.
			mEmptyMessageView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		}

		if (loadingView == null) {
			loadingView = (ViewGroup) mInflater.inflate(R.layout.view_loading, null);
			loadingMessageView = (TextView) loadingView.findViewById(R.id.textViewMessage);
			loadingMessageView.setText(mLoadingMessage);
		}

		if (errorView == null) {
			errorView = (ViewGroup) mInflater.inflate(R.layout.view_error, null);
			errorMessageView = (TextView) errorView.findViewById(R.id.textViewMessage);
			errorMessageView.setText(mErrorMessage);

			Drawable drawable = errorMessageView.getContext().getResources().getDrawable(errorDrawableId);
			errorMessageView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		}
	}

	public void showEmpty() {
		// Each show method records the state and applies it immediately; the first such call also
		// builds the overlay.
		mEmptyType = TYPE_EMPTY;
		changeEmptyType();
	}

	public void showLoading() {
		mEmptyType = TYPE_LOADING;
		changeEmptyType();
	}

	public void showError() {
		mEmptyType = TYPE_ERROR;
		changeEmptyType();
	}

	public void showContent() {
		mEmptyType = TYPE_CONTENT;
		changeEmptyType();
	}

	public void setEmptyDrawableId(int emptyDrawableId) {
		this.emptyDrawableId = emptyDrawableId;
	}

	public void setErrorDrawableId(int errorDrawableId) {
		this.errorDrawableId = errorDrawableId;
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}

	public void setErrorView(View errorView) {
		this.errorView = errorView;
	}

	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
	}

	public void setEmptyView(final int emptyViewId) {
		// Inflated with no parent; its layout params are supplied by changeEmptyType when it
		// builds the overlay.
		this.emptyView = mInflater.inflate(emptyViewId, null);
	}

	public void setErrorView(final int errorViewId) {
		this.errorView = mInflater.inflate(errorViewId, null);
	}

	public void setLoadingView(final int loadingViewId) {
		this.loadingView = mInflater.inflate(loadingViewId, null);
	}
}
