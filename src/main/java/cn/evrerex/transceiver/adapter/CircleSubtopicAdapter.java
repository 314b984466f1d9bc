package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.CircleImageView;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

/**
 * 话题列表（旧版本的我的话题、个人空间）：发布人、时间、内容、赞和评论数。
 * 空间模式下不显示发布人；选项开着时显示更多按钮(长按条目出分享/删除)。
 */
public class CircleSubtopicAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList data = new ArrayList();
	private ImageLoader mImageLoader;
	private boolean optionEnabled = true;
	private boolean spaceMode = false;

	public CircleSubtopicAdapter(Context context) {
		super();
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
	}

	/**
	 * @param list 话题
	 * @param append 是否追加
	 */
	public void setData(ArrayList list, boolean append) {
		if (append) {
			data.addAll(list);
		} else {
			data = list;
		}
		notifyDataSetChanged();
	}

	public ArrayList getData() {
		return data;
	}

	public void setDataList(ArrayList<Parcelable> list, boolean append) {
		setData(list, append);
	}

	public ArrayList getDataList() {
		return data;
	}

	public void setOptionEnabled(boolean optionEnabled) {
		this.optionEnabled = optionEnabled;
	}

	public void setSpaceMode(boolean spaceMode) {
		this.spaceMode = spaceMode;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.circle_subtopic_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.head = (CircleImageView) convertView.findViewById(R.id.civ_headImage);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.praise = (TextView) convertView.findViewById(R.id.tv_praise);
			viewHolder.comment = (TextView) convertView.findViewById(R.id.tv_comment);
			viewHolder.more = (ImageView) convertView.findViewById(R.id.imv_more);
			convertView.setTag(viewHolder);
		}
		if (data.get(position) instanceof CircleSubtopic) {
			CircleSubtopic subtopic = (CircleSubtopic) data.get(position);
			if (spaceMode) {
				viewHolder.head.setVisibility(View.GONE);
				viewHolder.nickname.setVisibility(View.GONE);
			} else {
				viewHolder.head.setVisibility(View.VISIBLE);
				viewHolder.nickname.setVisibility(View.VISIBLE);
				mImageLoader.display(viewHolder.head, subtopic.getCreatorheadurl(), R.drawable.circle_default_zfx, null);
				viewHolder.nickname.setText(subtopic.getCreatornickname());
			}
			viewHolder.time.setText(Utils.calculateTime(mContext, subtopic.getCreatetime()));
			viewHolder.content.setText(subtopic.getContent());
			viewHolder.praise.setText(subtopic.getSupportcount());
			viewHolder.comment.setText(subtopic.getCommentcount());
			viewHolder.more.setVisibility(optionEnabled ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		CircleImageView head;
		TextView nickname;
		TextView time;
		TextView content;
		TextView praise;
		TextView comment;
		ImageView more;
	}
}
