/*
 * Wraps an already-inflated comment panel for AudioPlayFragment. It binds the comment list to the
 * given adapter and routes pull-refresh events to the fragment. It checks the typed text before
 * handing it to commentBtnOnClick, and it slides the panel in and out with animations. When the
 * view is null, init is skipped, show and hide do nothing, and the visibility query reports
 * VISIBLE.
 */
package cn.evrerex.transceiver.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CommentListAdapter;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.pullrefresh.XListView;

public class AudioPlayCommentView {
	public AudioPlayCommentView(View view, AudioPlayFragment activity,CommentListAdapter commentListAdapter) {
		this.view = view;
		this.activity = activity;
		this.commentListAdapter = commentListAdapter;
		if (view != null) {
			init();
		}
	}

	public XListView commentList = null;
	private CommentListAdapter commentListAdapter;
	private EditText editContxt;
	private ImageView commentSubmit;

	private void init() {
		// Clicks on the panel's root go to the fragment's own onClick.
		view.setOnClickListener(activity);

		commentList = (XListView) view.findViewById(R.id.play_comment_list);
		commentList.setAdapter(commentListAdapter);
		commentList.setOnRefreshListener(activity);
		editContxt = (EditText) view.findViewById(R.id.comment_edit);
		commentSubmit = (ImageView) view.findViewById(R.id.comment_submit);
		commentSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editContxt.getText().toString();
				if (TextUtils.isEmpty(content)) {
					ToastView.showToast("评论内容不能为空。", activity);
				} else if (content.length() > 300) {
					ToastView.showToast("评论内容不能太长。", activity);
				} else {
					// The field is cleared before forwarding; content already holds the text, so
					// nothing is lost.
					editContxt.setText("");
					ToastView.showToast("评论内容已经提交。", activity);
					activity.commentBtnOnClick(content);
				}
			}
		});
		TextView hideCommentView = (TextView) view
				.findViewById(R.id.radio_comment_program);
		hideCommentView.setText("评论列表");
		hideCommentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewHide();
			}
		});

	}

	private View view;
	private AudioPlayFragment activity;

	public void viewShow() {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(activity,R.anim.play_channel_list_show);
			view.startAnimation(animation);
		}
	}

	public void viewHide() {
		if (view != null) {
			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.play_channel_list_hide);
			view.startAnimation(animation);
			// The hide animation starts and the view becomes GONE in the same call, without
			// waiting for the animation to end.
			view.setVisibility(View.GONE);
		}
	}

	public int getCommentViewVisibility() {
		if (view != null) {
			return view.getVisibility();
		}
		// With no view there is no panel to report, and VISIBLE is returned.
		return View.VISIBLE;
	}

}
