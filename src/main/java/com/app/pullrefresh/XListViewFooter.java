/*
 * Load-more row for the bottom of a list, inflated from xlistview_footer. setState swaps between
 * hint text and a progress bar. hide and show collapse or restore only the inner content view, so
 * the footer can stay attached to the list while it takes no space.
 */
package com.app.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.frame.R;

/**
 * 加载更多的底部
 */
public class XListViewFooter extends LinearLayout {

    /** 查看更多 */
    public final static int STATE_NORMAL = 0;
    /** 松开载入更多 */
    public final static int STATE_READY = 1;
    /** 加载中 */
    public final static int STATE_LOADING = 2;

    private View mContentView;

    private View mProgressBar;

    private TextView mHintView;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        // Wrapped in this LinearLayout so hide can shrink the inner content while this view stays
        // the list footer.
        addView(moreView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mContentView = moreView.findViewById(R.id.xlistview_footer_content);
        mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }

    /**
     * 加载中只显示进度条，其他状态显示提示文字
     */
    public void setState(int state) {
        // Any state other than STATE_LOADING, including unknown values, shows the hint; only
        // STATE_READY picks the ready text, and every other state gets the normal text.
        if (state == STATE_LOADING) {
            mHintView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mHintView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mHintView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
                    : R.string.xlistview_footer_hint_normal);
        }
    }

    public void setBottomMargin(int height) {
        // A negative value is ignored, and the previous margin stays.
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    /**
     * 隐藏：内容高度设为0
     */
    public void hide() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Height 0 together with GONE removes the content from layout, so the footer row has no
        // visible height.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
        mContentView.setVisibility(View.GONE);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // WRAP_CONTENT undoes the zero height set by hide, so the content measures itself again.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
        mContentView.setVisibility(View.VISIBLE);
    }
}
