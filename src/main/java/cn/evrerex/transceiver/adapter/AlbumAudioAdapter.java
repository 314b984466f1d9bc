/*
 * Fills each album_audio_list_child row with a track's name, duration, listen count and support
 * count. The list starts empty because null is passed to AbsBaseAdapter, which builds an empty
 * list. Each row has four icons that hand that row's AudioEntity to the ClickCallBack set by
 * setPlayCakkBack. Rows are split into two view types by isShow. LoadImageCallBack fades in an
 * image the first time its file path is displayed.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AudioEntity;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * @Title: AlbumAudioAdapter.java
 * @Description: 音乐专辑歌曲列表适配器
 */
public class AlbumAudioAdapter extends AbsBaseAdapter<AudioEntity> {

	private ImageLoader mImageLoader;// 图片加载工具
	private LoadImageCallBack loadImageCallBack;// 加载图片回调

	private ClickCallBack clickCallBack;// item内控件点击响应回调

	/**
	 * @param context
	 */
	public AlbumAudioAdapter(Context context) {
		super(context, null, R.layout.album_audio_list_child);
		mImageLoader = ImageLoader.getIns(context);
		loadImageCallBack = new LoadImageCallBack();
	}

	/**
	 * Until this is called clickCallBack is null, so tapping any of the four icons throws
	 * NullPointerException.
	 */
	public void setPlayCakkBack(ClickCallBack callBack) {// 设置回调接口实例
		this.clickCallBack = callBack;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType returns (0 and 1), or ListView
		// recycling can fail.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		AudioEntity audioEntity = getItem(position);
		// Rows whose isShow is "1" get type 1 and all others type 0, so ListView only recycles a
		// row into another of the same type. A null isShow throws here.
		return audioEntity.getIsShow().equals("1") ? 1 : 0;
	}

	@Override
	protected View newView(View convertView, AudioEntity t, int position) {

		// A freshly inflated row has no tag, so its child views are looked up once and cached in
		// the holder; a recycled row reuses that holder.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.imgLeft = (ImageView) convertView
					.findViewById(R.id.list_child_left_img);
			holder.imgRight = (ImageView) convertView
					.findViewById(R.id.list_child_right_img);
			holder.audioContent = (TextView) convertView
					.findViewById(R.id.list_audio_content);
			holder.audioLength = (TextView) convertView
					.findViewById(R.id.list_audio_length);
			holder.audioSupport = (TextView) convertView
					.findViewById(R.id.list_audio_support);
			holder.audioName = (TextView) convertView
					.findViewById(R.id.list_audio_name);
			holder.item = convertView.findViewById(R.id.list_view_item);
			holder.goneView = convertView
					.findViewById(R.id.list_view_item_gone);

			holder.audioAddSupport = (ImageView) convertView
					.findViewById(R.id.audio_white_support);
			holder.audioComment = (ImageView) convertView
					.findViewById(R.id.audio_white_comment);
			holder.audioDownload = (ImageView) convertView
					.findViewById(R.id.audio_white_download);
			holder.audioShare = (ImageView) convertView
					.findViewById(R.id.audio_white_share);

			convertView.setTag(holder);
		}

		AudioEntity audio = getItem(position);
		holder.audioName.setText(audio.getName());
		holder.audioLength.setText(audio.getDuration());
		// Joining the counts with a string hands setText text to display.
		holder.audioContent.setText(audio.getListenCount() + "");
		holder.audioSupport.setText(audio.getSupportCount() + "");

		// The row's entity is stored on each icon so the listeners read the current item from the
		// tapped view; a recycled row is re-tagged on every bind.
		holder.audioAddSupport.setTag(audio);
		holder.audioComment.setTag(audio);
		holder.audioDownload.setTag(audio);
		holder.audioShare.setTag(audio);

		// New listeners are attached on every bind and replace those from the row's previous use.
		holder.audioAddSupport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickCallBack
						.addSupport((AudioEntity) v.getTag());
			}

		});
		holder.audioComment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickCallBack.comment((AudioEntity) v.getTag());
			}

		});
		holder.audioDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickCallBack
						.downLoad((AudioEntity) v.getTag());
			}

		});
		holder.audioShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickCallBack.share((AudioEntity) v.getTag());
			}

		});

		return convertView;
	}

	/* 图片加载回调实例，实现ImageLoadCallback接口 */
	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback {

		/**
		 * Static and synchronized, so it is shared by all adapters and threads; it grows by one
		 * path per first display and is never cleared.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		/* 图片加载完成 */
		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap bitmap,
				String filePath) {
			// A null bitmap is ignored; otherwise only a path not yet in displayedImages triggers
			// the 2000 fade and is then recorded, so later loads of the same file show without
			// animating.
			if (bitmap != null) {
				boolean firstDisplay = !displayedImages.contains(filePath);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 2000);
					displayedImages.add(filePath);
				}
			}
		}
	}

	/**
	 * @Title: ViewHolder.java
	 * @Description: 初始化音频控件参数
	 */
	public static class ViewHolder {
		public View goneView;
		public View item;
		public ImageView imgLeft;
		public ImageView imgRight;
		public TextView audioSupport;
		public TextView audioContent;
		public TextView audioLength;
		public TextView audioName;
		public ImageView audioAddSupport;
		public ImageView audioComment;
		public ImageView audioDownload;
		public ImageView audioShare;
	}

	/**
	 * @Description: item内控件点击回调接口
	 */
	public interface ClickCallBack {
		/**
		 * Each method receives the AudioEntity that newView stored in the tapped icon's tag.
		 */
		public void addSupport(AudioEntity audio);// 添加点赞

		public void comment(AudioEntity audio);// 评论

		public void downLoad(AudioEntity audio);// 下载

		public void share(AudioEntity audio);// 分享
	}
}
