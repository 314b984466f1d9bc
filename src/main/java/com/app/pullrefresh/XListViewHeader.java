/*
 * Pull-to-refresh header whose shown height is the layout height of an inner container. That
 * height starts at 0, so the header is invisible until a drag enlarges it. setState moves between
 * normal, ready and refreshing by rotating the arrow, swapping it for a progress bar and changing
 * the hint. getHeaderHeight reports the full content height, which PullListView uses as its
 * refresh threshold.
 */
package com.app.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.frame.R;

/**
 * 下拉刷新的头部：可见高度由外层容器的高度控制，内容贴底显示
 */
public class XListViewHeader extends LinearLayout {

    /** 下拉中 */
    public final static int STATE_NORMAL = 0;
    /** 松开即可刷新 */
    public final static int STATE_READY = 1;
    /** 刷新中 */
    public final static int STATE_REFRESHING = 2;

    private LinearLayout mContainer;

    private View mContentView;

    private ImageView mArrowImageView;

    private ProgressBar mProgressBar;

    private TextView mHintTextView;

    /**
     * Starting at STATE_NORMAL means a first setState(STATE_NORMAL) is skipped, and the layout's
     * initial arrow and text stay.
     */
    private int mState = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始时可见高度为0
     */
    private void initView(Context context) {
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        // Only this container's height changes later; the content inside keeps its own height and
        // is clipped.
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        mContentView = findViewById(R.id.xlistview_header_content);
        mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
    }

    /**
     * 切换状态：箭头向下/向上，刷新中显示进度条
     */
    public void setState(int state) {
        // A repeated call with the current state does nothing, so drag handling can call this on
        // every move.
        if (state == mState) {
            return;
        }
        if (state == STATE_REFRESHING) {
            mArrowImageView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mArrowImageView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        switch (state) {
            case STATE_NORMAL:
                // Rotation is absolute, so 0 and 180 set the arrow direction whatever the previous
                // state was.
                mArrowImageView.setRotation(0);
                mHintTextView.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                mArrowImageView.setRotation(180);
                mHintTextView.setText(R.string.xlistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                mHintTextView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                break;
        }
        mState = state;
    }

    /**
     * 设置可见高度，小于0按0算
     */
    public void setVisiableHeight(int height) {
        // For example, a drag that would take the height to -12 leaves it at 0.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Returns the layout height last set, not a measured one, so the value is current right
        // after setVisiableHeight.
        return mContainer.getLayoutParams().height;
    }

    /**
     * 头部内容的完整高度；布局前取布局文件中的高度
     */
    public int getHeaderHeight() {
        int height = mContentView.getHeight();
        // Before the first layout getHeight() is 0, so the height from the layout file's params is
        // used instead.
        if (height <= 0) {
            height = mContentView.getLayoutParams().height;
        }
        return height;
    }
}
