/*
 * Turns a feed of CircleSubtopic items into rows of the circle_item layout. A row of type "5"
 * shows a strip of broadcaster avatars with a follow-all button. Every other type shows the
 * creator, a cover, text, a play button, praise and comment counts, a share button and tags. Each
 * user action goes out through the PlayCallBack interface, while follow flags, subscription flags
 * and list order are changed in place and notifyDataSetChanged redraws the rows. Pinned ids,
 * hidden ids and follow-all markers are stored as strings in the "dynamic" SharedPreferences, and
 * the play and praise display reads static maps on GetDataService. setImageLoader, setPlayCakkBack
 * and setScreenWH must be called before rows are shown.
 */
package cn.evrerex.transceiver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.LoginActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.BroadcasterList;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.entity.ShareData;
import cn.evrerex.transceiver.entity.TagInfo;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.utils.ThirdPartyShare;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.CircleImageView;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//派宝列表adapter
public class CircleFragmentAdapter extends BaseAdapter {

	/**
	 * Besides inflating and reading resources, this context is cast to Activity for sharing and
	 * for Utils.dip2px, so it must be an Activity.
	 */
	private Context mContext; // general context
	/**
	 * Used without a null check in getView and loadBroadCastInfos, so it must be set through
	 * setImageLoader before the first row is drawn.
	 */
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater; // general inflater
	/**
	 * Called directly by every click handler, so it must be set before the user can tap a row.
	 */
	private PlayCallBack playCallBack;//派声回调
	/**
	 * Holds Parcelable items, but getView draws only CircleSubtopic items, and the loops in the
	 * click handlers cast every element to CircleSubtopic.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>(); // 列表儲存
	/**
	 * Replaced by each showPopupWindow call, then dismissed and set to null by
	 * PopupWindwoClickListener once an entry is tapped.
	 */
	private PopupWindow pw_attention;//点击关注显示的popupwindow
	/**
	 * Holds the keys "dynamic_zd" (pinned ids), "dynamic_ns" (hidden ids) and one key per type-"5"
	 * topic id for the follow-all marker.
	 */
	private SharedPreferences sp;
	/**
	 * Sets cover widths and avatar sizes. It stays 0 until setScreenWH is called, and then covers
	 * get zero width.
	 */
	private int width = 0;//屏幕宽度
	/**
	 * Used only to decide whether the popup opens below or above its anchor.
	 */
	private int height = 0;//屏幕高度
	/**
	 * When true, the popup hides its pin and no-show entries.
	 */
	private boolean isLabelFragment = false;//是否为派声标签栏目
	
	public CircleFragmentAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The preferences are opened once here and shared by the row binding, the popup actions
		// and the pin helpers.
		sp = mContext.getSharedPreferences("dynamic", Context.MODE_PRIVATE);
	}
	
	/**
	 * Call this before rows are bound, because cover and avatar sizes are computed from width
	 * during getView.
	 */
	public void setScreenWH(int width,int height){
		this.width = width;
		this.height = height;
	}
	
	public void setIsLabelFragment(boolean isLabelFragment){
		this.isLabelFragment = isLabelFragment;
	}
	
	public void setImageLoader(ImageLoader imageLoader){
		this.mImageLoader = imageLoader;
	}
	/**
	 * 设置填充列表
	 * @param list
	 */
	public void setList(ArrayList<Parcelable> list,boolean append) {
		// Logs the size before the change, not after it.
		LogTools.log(alColumns.size()+"    adapter里边的");
		if(append){
			alColumns.addAll(list);
		}else{
			// With append false, the adapter keeps the caller's list object itself, so later clear
			// and remove calls here also change that list. With append true, items are appended.
			alColumns = list;
		}
		notifyDataSetChanged();
	}
	//设置回调
	public void setPlayCakkBack(PlayCallBack callBack){
		// Must be called before rows are clickable, since no handler checks playCallBack for null.
		this.playCallBack = callBack;
	}
	/**
	 * Unlike clear(), this does not call notifyDataSetChanged, so the caller must refresh the
	 * view.
	 */
	public void listClear() {
		alColumns.clear();
	}
	/**
	 * Returns the live backing list, so changes made by the caller show up in the adapter.
	 */
	public ArrayList<Parcelable> getAlColumns() {
		return alColumns;
	}

	@Override
	public int getCount() {
		
		return alColumns.size();
	}
	

	
	/**
	 * A position outside the list throws from ArrayList.get.
	 */
	@Override
	public Object getItem(int position) {
		return alColumns.get(position);
	}

	/**
	 * The position serves as the id, so ids follow list order and shift when pinning or removal
	 * reorders items.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	

	/**
	 * Binds one row. A recycled view keeps all the visibility, text, background and animation
	 * state of the item it showed before, so every property below is set in both branches of each
	 * condition to overwrite it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Recycled rows carry their ViewHolder in the tag. New rows inflate circle_item and cache
		// every child lookup once.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.circle_item, null);
			holder.ll_layout1 = (LinearLayout) convertView
					.findViewById(R.id.ll_layout1);
			holder.ll_layout2 = (RelativeLayout) convertView
					.findViewById(R.id.ll_layout2);
			holder.civ_headImage = (CircleImageView) convertView
					.findViewById(R.id.civ_headImage);
			holder.civ_play = (CircleImageView) convertView.findViewById(R.id.civ_play);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_albumname = (TextView) convertView.findViewById(R.id.tv_albumname);
			holder.tv_attention = (TextView) convertView.findViewById(R.id.tv_attention);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
			holder.imv_praise = (ImageView) convertView.findViewById(R.id.imv_praise);
			holder.tv_zd = (TextView) convertView.findViewById(R.id.tv_zd);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.ll_boke = (LinearLayout) convertView.findViewById(R.id.ll_boke);
			holder.tv_attentionall = (TextView) convertView.findViewById(R.id.tv_attentionall);
			// The layout's original background is saved once, so that a recycled row can get it
			// back after the follow-all button was switched to the "attentioned" drawable.
			holder.bg_attentionall = holder.tv_attentionall.getBackground();
			holder.imv_cover = (ImageView) convertView.findViewById(R.id.imv_cover);
			holder.rl_cover = (RelativeLayout) convertView.findViewById(R.id.rl_cover);
			holder.ll_label = (LinearLayout) convertView.findViewById(R.id.ll_label);
			holder.ll_label_info = (LinearLayout) convertView.findViewById(R.id.ll_label_info);
			holder.rl_praise = (RelativeLayout) convertView.findViewById(R.id.rl_praise);
			holder.rl_share = (RelativeLayout) convertView.findViewById(R.id.rl_share);
			convertView.setTag(holder);
		}
		// An item that is not a CircleSubtopic, or a position past the end, returns the row
		// without binding, still showing whatever a recycled view last held.
		if (alColumns != null && alColumns.size() > 0 && position<alColumns.size() && alColumns.get(position) instanceof CircleSubtopic) {
			final CircleSubtopic circleSubtopic = (CircleSubtopic) alColumns.get(position);
			// The type string selects the layout. "4" uses its own voice URL, "5" shows the
			// broadcaster strip, and any other value uses the first audio of the item.
			final String type = circleSubtopic.getType();
			String voice1 = "";
			String bgVoice = "";
			// For type "4" the voice is getVoice, or getRecordUrl when that is empty. Types other
			// than "4" and "5" take the URL of the first audio. Type "5", or an empty audio list,
			// leaves it "".
			if("4".equals(type)){
				voice1 = circleSubtopic.getVoice();
				if(TextUtils.isEmpty(voice1)){
					voice1 = circleSubtopic.getRecordUrl();
				}
			}else if(!"5".equals(type)){
				if(circleSubtopic.getAudioList()!=null && circleSubtopic.getAudioList().size()>0){
					voice1 = circleSubtopic.getAudioList().get(0).getUrl();
				}
			}
			// A final copy is needed so the anonymous click listeners below can capture it.
			final String voice = voice1;
			//显示博客列表
			if("5".equals(type)){
				// Type "5" shows only ll_layout1, the broadcaster strip.
				holder.ll_layout1.setVisibility(View.VISIBLE);
				holder.ll_layout2.setVisibility(View.GONE);
				// loadBroadCastInfos only appends avatars, so avatars left over from a recycled
				// item must be cleared first.
				holder.ll_boke.removeAllViews();
				
				loadBroadCastInfos(circleSubtopic.getId(),circleSubtopic.getBroadcasterList(),holder.ll_boke,holder.tv_attentionall);
				// Any non-empty stored value under the topic id counts as already followed-all. An
				// empty value restores the saved default look.
				String dynamic_attentionallid = sp.getString(circleSubtopic.getId(), "");
				if(TextUtils.isEmpty(dynamic_attentionallid)){
					holder.tv_attentionall.setText(R.string.circle_attentionall);
					holder.tv_attentionall.setBackgroundDrawable(holder.bg_attentionall);
					holder.tv_attentionall.setTextColor(mContext.getResources().getColor(R.color.fill_color));
				}else{
					holder.tv_attentionall.setText(R.string.dynamic_attentioned);
					holder.tv_attentionall.setBackgroundResource(R.drawable.dynamic_attentioned);
					holder.tv_attentionall.setTextColor(mContext.getResources().getColor(com.app.frame.R.color.white));
				}
			//显示其他列表
			}else{
				// All types other than "5" use ll_layout2.
				holder.ll_layout1.setVisibility(View.GONE);
				holder.ll_layout2.setVisibility(View.VISIBLE);
				mImageLoader.display(holder.civ_headImage,circleSubtopic.getCreatorheadurl() ,R.drawable.circle_default_zfx);
				 
				holder.civ_headImage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						playCallBack.toSpace(circleSubtopic.getCreator());
					}
				});
				//设置cover的宽和高
				RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams)holder.imv_cover.getLayoutParams();
				// For type "4" with width 1080, the cover is 1080x648 (3/5). If both image sizes
				// parse to positive numbers it becomes square, 1080x1080. Other types get 1080x432
				// (2/5). A parse failure prints the stack and keeps 3/5.
				if("4".equals(type)){
					coverParams.width=width;
					coverParams.height=width*3/5;
					if(!TextUtils.isEmpty(circleSubtopic.getImgwidth()) &&!TextUtils.isEmpty(circleSubtopic.getImgheight())){
						try{
							int imgw = Integer.parseInt(circleSubtopic.getImgwidth());
							int imgh = Integer.parseInt(circleSubtopic.getImgheight());
							if(imgw>0&&imgh>0){
								coverParams.width=width;
								coverParams.height=width;
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}else if(!"5".equals(type)){
					coverParams.width=width;
					coverParams.height=width*2/5;
				}
				// Must run for every bind, because recycled rows carry the cover size of their
				// previous item.
				holder.imv_cover.setLayoutParams(coverParams);
				
				// The loader is called even for an empty cover URL, and the cover is then hidden.
				// The play button logic below may make it visible again.
				mImageLoader.display(holder.imv_cover, circleSubtopic.getCover(), R.drawable.circle_default_cover);
				if(TextUtils.isEmpty(circleSubtopic.getCover())){
					holder.imv_cover.setVisibility(View.GONE);
				}else{
					holder.imv_cover.setVisibility(View.VISIBLE);
				}
				String albumname = "";
				String content = "";
				// The content is the name plus a space and the first audio's name when that
				// exists. An empty name leaves the content empty even when an audio name is
				// present.
				if (!TextUtils.isEmpty(circleSubtopic.getName())) {
					content = circleSubtopic.getName();
					if(circleSubtopic.getAudioList()!=null && circleSubtopic.getAudioList().size()>0){
						String audioName = circleSubtopic.getAudioList().get(0).getName();
						if(!TextUtils.isEmpty(audioName)){
							content = content+" "+audioName;
						}
					}
				}
				// Types "1", "2" and "3" choose the album label resource. Any other type leaves
				// the label empty unless the type-"4" check below sets it.
				if("1".equals(type)){
					albumname = mContext.getResources().getString(R.string.release_album);
				}else if("2".equals(type)){
					albumname = mContext.getResources().getString(R.string.update_album);
				}if("3".equals(type)){
					albumname = mContext.getResources().getString(R.string.recommended_album);
				}
				// For type "4" the posted text replaces the name-based content built above.
				if("4".equals(type)){
					albumname = mContext.getResources().getString(R.string.release_dynamic);
					content = circleSubtopic.getContent();
				}
				
				holder.tv_nickname.setText(circleSubtopic.getCreatornickname());
				// Utils.calculateTime turns the raw create time into the shown time text.
				holder.tv_time.setText(Utils.calculateTime(mContext,circleSubtopic.getCreatetime()));
				holder.tv_albumname.setText(albumname);
				// Only the exact string "0" counts as not followed: the row shows the follow
				// button and no pinned badge. Any other value, null included, shows the "more"
				// arrow, and shows the pinned badge when the id is in the stored pinned list.
				if("0".equals(circleSubtopic.getIsAttention())){
					holder.tv_zd.setVisibility(View.GONE);
					holder.tv_attention.setText(R.string.dynamic_attention);
					holder.tv_attention.setBackgroundResource(R.drawable.attention_click);
					holder.tv_attention.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);//设置未关注标志
				}else{
					// Reads and splits the preferences string again on every bind of a followed
					// row.
					ArrayList<String> pinnedIds = getPinnedIds();
					holder.tv_attention.setText("");
					holder.tv_attention.setBackgroundDrawable(null);
					if(pinnedIds.contains(circleSubtopic.getId())){
						holder.tv_zd.setVisibility(View.VISIBLE);
					}else{
						holder.tv_zd.setVisibility(View.GONE);
					}
					holder.tv_attention.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.dynamic_attention_more), null);//设置已关注标志
				}
				//判断用户是否是自己 如果是则隐藏自己的关注选项
				UserParameter user = TransceiverApplication.getInstance().getUserParameter();
				// With no logged-in user, tv_attention keeps the visibility it had before.
				// Otherwise it is hidden only on the user's own posts.
				if(user!=null){
					if(user.getUserId().equals(circleSubtopic.getCreator())){
						holder.tv_attention.setVisibility(View.GONE);
					}else{
						holder.tv_attention.setVisibility(View.VISIBLE);
					}
				}
				// A tap on an unfollowed row needs a login. It then calls attention and sets
				// isAttention to "1" on every item by the same creator, so all of that creator's
				// rows change together. A tap on a followed row opens the popup instead.
				holder.tv_attention.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if("0".equals(circleSubtopic.getIsAttention())){
							if(Utils.isLogin(mContext)){
								playCallBack.attention(circleSubtopic.getCreator());
								//更新列表状态
								for(int i=0;i<alColumns.size();i++){
									// Casts every element. The loop compares creators with equals
									// on the element's creator.
									CircleSubtopic subTopic = (CircleSubtopic) alColumns.get(i);
									if(subTopic.getCreator().equals(circleSubtopic.getCreator())){
										subTopic.setIsAttention("1");
									}
								}
								notifyDataSetChanged();
							}else{
								// When not logged in, this opens LoginActivity and leaves all
								// state unchanged.
								Intent intent = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(intent);
								return;
							}
						}else{
							//显示取消关注等pop选项
							showPopupWindow(v,circleSubtopic);
						}
					}
				});
				// A row tap opens the subtopic detail with the whole item for type "4", and the
				// album detail with objectId for other types. Type "5" rows never show this
				// layout.
				holder.ll_layout2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if("4".equals(type)){
							playCallBack.toSubtopicDetail(circleSubtopic);//跳转到派声详情
						}else if(!"5".equals(type)){
							playCallBack.toAlbumDetail(circleSubtopic.getObjectId());//跳转到专辑详情
						}
					}
				});
				// An empty content hides the text view, so no blank gap is left.
				holder.tv_content.setText(content);
				if(TextUtils.isEmpty(content)){
					holder.tv_content.setVisibility(View.GONE);
				}else{
					holder.tv_content.setVisibility(View.VISIBLE);
				}
				
				// The play button is reset to hidden on each bind and shown only when a playable
				// URL exists. Showing it also forces the cover visible, so the placeholder image
				// appears even when the cover URL is empty.
				holder.civ_play.setVisibility(View.GONE);
				if("4".equals(type)){
					if(!TextUtils.isEmpty(voice)){
						holder.civ_play.setVisibility(View.VISIBLE);
						holder.imv_cover.setVisibility(View.VISIBLE);
					}
				}else if(!"5".equals(type)){
					if(circleSubtopic.getAudioList()!=null && circleSubtopic.getAudioList().size()>0 && !TextUtils.isEmpty(circleSubtopic.getAudioList().get(0).getUrl())){
						holder.civ_play.setVisibility(View.VISIBLE);
						holder.imv_cover.setVisibility(View.VISIBLE);
					}
				}
				// The cover container is hidden only when the cover and the play button are both
				// hidden.
				if(holder.civ_play.getVisibility()==View.GONE&&holder.imv_cover.getVisibility()==View.GONE){
					holder.rl_cover.setVisibility(View.GONE);
				}else{
					holder.rl_cover.setVisibility(View.VISIBLE);
				}// 播放按钮状态
				// GetDataService.playRecorder is keyed by the voice URL. START shows the pause
				// icon, LOADING shows the loading drawable with a linear rotation, and any other
				// state, or no entry at all, shows the play icon. setAnimation(null) removes a
				// rotation left on a recycled row.
				if (GetDataService.playRecorder.get(voice) != null) {
					int playState = GetDataService.playRecorder.get(voice);
					if (playState == GetDataService.START) {// 正在播放
						holder.civ_play.setAnimation(null);
						holder.civ_play.setBackgroundResource(R.xml.school_subtopics_detail_pause);
					} else if (playState == GetDataService.LOADING) {// loading
						holder.civ_play.setBackgroundResource(R.drawable.circle_play_loading);
						Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.play_loading);
						rotateAnimation.setInterpolator(new LinearInterpolator());
						holder.civ_play.setAnimation(rotateAnimation);// 添加旋转动画
					} else {// stop状态
						holder.civ_play.setAnimation(null);
						holder.civ_play.setBackgroundResource(R.xml.school_subtopics_detail_play);
					}
				}else{
					holder.civ_play.setAnimation(null);
					holder.civ_play.setBackgroundResource(R.xml.school_subtopics_detail_play);
				}
				holder.civ_play.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// For type "4", GetDataService.circleSubtopic is set before
						// playPauseRecorder, so the item being played is recorded before the
						// callbacks run.
						if("4".equals(type)){
							if(!TextUtils.isEmpty(voice)){
								GetDataService.circleSubtopic = circleSubtopic;//设置正在播放的派声数据
								playPauseRecorder(voice,bgVoice);
							}
						}else if(!"5".equals(type)){
							if(circleSubtopic.getAudioList()!=null && circleSubtopic.getAudioList().size()>0){
								AudioEntity audioEntity = circleSubtopic.getAudioList().get(0);
								String nowUrl = audioEntity.getUrl();
								if(!TextUtils.isEmpty(nowUrl)){
									//播放相应的专辑
									AudioEntity audio = TransceiverApplication.getInstance().getAudioEntity();
									String playingUrl = "";
									if(audio!=null){
										playingUrl = audio.getUrl();
									}
									if(nowUrl.equals(playingUrl) && Mp3MediaPlayer.isMP3Playing()){
										playCallBack.pause();
									}else{
										 //设置专辑图标  派声播放设置大图  否则快速播放效果出现问题
							            PictureEntity pentity = new PictureEntity();
							            // The picture is fixed at 500x500, and its URL is set only
							            // when url500x500 is non-empty. The picture list on the
							            // item's own AudioEntity is replaced before it is handed
							            // to play.
							            pentity.setWidth(500);
							            pentity.setHeight(500);
							            if(!TextUtils.isEmpty(circleSubtopic.getAudioList().get(0).getUrl500x500())){
							            	pentity.setUrl(circleSubtopic.getAudioList().get(0).getUrl500x500());
							            }
							            List<PictureEntity> pictureList = new ArrayList<PictureEntity>();
							            pictureList.add(pentity);
							            audioEntity.setPictureList((ArrayList<PictureEntity>) pictureList);  
										
										playCallBack.play(circleSubtopic.getObjectId(),audioEntity);
									}
								}
							}
						}
					}
				});
				
				// Missing counts are shown as "0".
				String praise_num = "0";
				String comment_num = "0";
				if(!TextUtils.isEmpty(circleSubtopic.getSupportcount())){
					praise_num = circleSubtopic.getSupportcount();
				}
				if(!TextUtils.isEmpty(circleSubtopic.getCommentcount())){
					comment_num = circleSubtopic.getCommentcount();
				}
				holder.tv_praise.setText(praise_num);
				// A praise tap needs a login. A second tap on an already praised item does
				// nothing, because GetDataService.subtopicPraise or albumPraise already holds its
				// objectId. Type "4" needs a non-empty objectId, and other types need a first
				// audio with id > 0. Otherwise a "not exists" toast is shown.
				holder.rl_praise.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(Utils.isLogin(mContext)){
							if("4".equals(type)){
								if(!TextUtils.isEmpty(circleSubtopic.getObjectId())){
									if(!GetDataService.subtopicPraise.containsKey(circleSubtopic.getObjectId())){
										holder.imv_praise.setBackgroundResource(R.drawable.circle_dynamic_praised);
										holder.tv_praise.setTextColor(mContext.getResources().getColor(R.color.praised_text));
										// For example, a supportcount of "41" shows 42, an empty
										// count shows 1, and an unparsable count leaves 0, because
										// the exception skips the assignment.
										int count=0;
										if(TextUtils.isEmpty(circleSubtopic.getSupportcount())){
											count=1;
										}else{
											try{
												count = Integer.parseInt(circleSubtopic.getSupportcount()) + 1;
											}catch(Exception e){
												e.printStackTrace();
											}
										}
										holder.tv_praise.setText(count+"");
										// The new count is stored as a string in the shared map,
										// not on the item, and the praise check in getView reads
										// it back to show the count after rebinding.
										GetDataService.subtopicPraise.put(circleSubtopic.getObjectId(), count+"");
										playCallBack.praiseSubtopic(circleSubtopic.getObjectId());
									}
								}else{
									ToastView.showToast(R.string.dynamic_notexists, mContext);
								}
							}else if(!"5".equals(type)){
								if(circleSubtopic.getAudioList()!=null && circleSubtopic.getAudioList().size()>0){
									if(circleSubtopic.getAudioList().get(0).getId()>0){
										if(!GetDataService.albumPraise.containsKey(circleSubtopic.getObjectId())){
											holder.imv_praise.setBackgroundResource(R.drawable.circle_dynamic_praised);
											holder.tv_praise.setTextColor(mContext.getResources().getColor(R.color.praised_text));
											int count=0;
											if(TextUtils.isEmpty(circleSubtopic.getSupportcount())){
												count=1;
											}else{
												try{
													count = Integer.parseInt(circleSubtopic.getSupportcount()) + 1;
												}catch(Exception e){
													e.printStackTrace();
												}
											}
											holder.tv_praise.setText(count+"");
											// Album praise is keyed by the item's objectId in
											// albumPraise, but the callback receives the first
											// audio's id.
											GetDataService.albumPraise.put(circleSubtopic.getObjectId(), count+"");
											playCallBack.praiseAlbum(circleSubtopic.getAudioList().get(0).getId()+"");
										}
									}else{
										ToastView.showToast(R.string.dynamic_notexists, mContext);
									}
								}else{
									ToastView.showToast(R.string.dynamic_notexists, mContext);
								}
							}
						}else{
							Intent intent = new Intent(mContext, LoginActivity.class);
							mContext.startActivity(intent);
						}
					}
				});
				holder.tv_comment.setText(comment_num);
				
				// Builds the ShareData when the button is tapped. Type "4" uses its first tag
				// name, or a default string, as the title, its text, its voice URL with
				// getRecordUrl as fallback, its cover and the subtopic link plus objectId. Other
				// non-"5" types use the name and the first audio's fields with the album link.
				// share_type stays -1 for any other type.
				holder.rl_share.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ShareData shareData = new ShareData();
						// Shadows the outer type, holding the same value read again from the item.
						String type = circleSubtopic.getType();
						String title="";
						String sharecontent="";
						String picture="";
						String playUrl="";
						String jumpUrl="";
						int share_type = -1;
						if("4".equals(type)){
							if(circleSubtopic.getTagList()!=null && circleSubtopic.getTagList().size()>0){
								title = circleSubtopic.getTagList().get(0).getTagName();
							}
							if(TextUtils.isEmpty(title)){
								title = mContext.getResources().getString(R.string.share_label_default);
							}
							sharecontent=circleSubtopic.getContent();
							playUrl = circleSubtopic.getVoice();
							if(TextUtils.isEmpty(playUrl)){
								playUrl = circleSubtopic.getRecordUrl();
							}
							picture = circleSubtopic.getCover();
							// The jump link is the configured subtopic link prefix with the
							// objectId appended.
							jumpUrl = TransceiverApplication.getInstance().getConfiguration().getSubtopicLink()+circleSubtopic.getObjectId();
							share_type= 647;
						}else if(!"5".equals(type)){
							title = circleSubtopic.getName();
							if(circleSubtopic.getAudioList()!=null && circleSubtopic.getAudioList().size() > 0){
								sharecontent = circleSubtopic.getAudioList().get(0).getName();
								playUrl = circleSubtopic.getAudioList().get(0).getUrl();
								picture = circleSubtopic.getAudioList().get(0).getUrl100x100();
								// The album jump link is set only when a first audio exists, so an
								// item without audio shares an empty jumpUrl.
								jumpUrl = TransceiverApplication.getInstance().getConfiguration().getAlbumLink()+circleSubtopic.getObjectId();
							}
							share_type= 550;
						}
						shareData.setTitle(title);
						shareData.setContent(sharecontent);
						shareData.setPicture(picture);
						shareData.setJumpUrl(jumpUrl);
						shareData.setPlayUrl(playUrl);
						shareData.setDownloadUrl(TransceiverApplication.getInstance().getConfiguration().getDownloadUrl());
						// The context is cast to Activity here, and the creator's nickname is
						// passed along with the share data.
						new ThirdPartyShare().share(circleSubtopic.getCreatornickname(), shareData, (Activity)mContext, share_type);
					}
				});
				
				//显示标签
				loadLabels(circleSubtopic.getTagList(),holder.ll_label);
				// ll_label_info follows the same non-empty test as loadLabels, so it is hidden
				// together with the labels.
				if(circleSubtopic.getTagList()!=null && circleSubtopic.getTagList().size()>0){
					holder.ll_label_info.setVisibility(View.VISIBLE);
				}else{
					holder.ll_label_info.setVisibility(View.GONE);
				}
				
				//设置点赞标志
				if("4".equals(type)){
					// The praise look is set again on every bind, because rows are recycled. A
					// stored praised count also replaces the supportcount text set earlier.
					if(GetDataService.subtopicPraise.containsKey(circleSubtopic.getObjectId())){
						holder.imv_praise.setBackgroundResource(R.drawable.circle_dynamic_praised);
						holder.tv_praise.setTextColor(mContext.getResources().getColor(R.color.praised_text));
						holder.tv_praise.setText(GetDataService.subtopicPraise.get(circleSubtopic.getObjectId()));
					}else{
						holder.imv_praise.setBackgroundResource(R.drawable.circle_praise);
						holder.tv_praise.setTextColor(mContext.getResources().getColor(R.color.gray));
					}
				}else if(!"5".equals(type)){
					if(GetDataService.albumPraise.containsKey(circleSubtopic.getObjectId())){
						holder.imv_praise.setBackgroundResource(R.drawable.circle_dynamic_praised);
						holder.tv_praise.setTextColor(mContext.getResources().getColor(R.color.praised_text));
						holder.tv_praise.setText(GetDataService.albumPraise.get(circleSubtopic.getObjectId()));
					}else{
						holder.imv_praise.setBackgroundResource(R.drawable.circle_praise);
						holder.tv_praise.setTextColor(mContext.getResources().getColor(R.color.gray));
					}
				}
			}
		}

		return convertView;
	}


	private class ViewHolder {
		LinearLayout ll_layout1;
		RelativeLayout ll_layout2;
		CircleImageView civ_headImage;
		CircleImageView civ_play;
		TextView tv_nickname;
		TextView tv_time;
		TextView tv_albumname;
		TextView tv_attention;
		TextView tv_content;
		TextView tv_praise;
		ImageView imv_praise;
		TextView tv_zd;
		TextView tv_comment;
		LinearLayout ll_boke;
		TextView tv_attentionall;
		Drawable bg_attentionall;
		ImageView imv_cover;
		RelativeLayout rl_cover;
		LinearLayout ll_label;
		LinearLayout ll_label_info;
		RelativeLayout rl_praise;
		RelativeLayout rl_share;
	}
	
	//显示取消关注、置顶、订阅、不再显示、举报弹窗
	private void showPopupWindow(View v,final CircleSubtopic circleSubtopic){
		// A new popup is inflated on each call. The pin entry toggles between pin and unpin from
		// the stored ids. Subscribe is hidden for types "4" and "5", and report appears only for
		// type "4".
		String type = circleSubtopic.getType();
		View view = mInflater.inflate(R.layout.popupwindow_dynamic, null);
		TextView tv_cancelAttention = (TextView) view.findViewById(R.id.tv_cancelAttention);
		TextView tv_zd = (TextView) view.findViewById(R.id.tv_zd);
		TextView tv_dy = (TextView) view.findViewById(R.id.tv_dy);
		TextView tv_noshow = (TextView) view.findViewById(R.id.tv_noshow);
		TextView tv_report = (TextView) view.findViewById(R.id.tv_report);
		ArrayList<String> pinnedIds = getPinnedIds();
		if(!pinnedIds.contains(circleSubtopic.getId())){
			tv_zd.setText(R.string.dynamic_zd);
		}else{
			tv_zd.setText(R.string.dynamic_cancelzd);
		}
		// Only "0" offers subscribe. Any other value, null included, offers unsubscribe.
		if("0".equals(circleSubtopic.getIsSubscribed())){
			tv_dy.setText(R.string.dynamic_dy);
		}else{
			tv_dy.setText(R.string.dynamic_canceldy);
		}
		if("4".equals(type)||"5".equals(type)){
			tv_dy.setVisibility(View.GONE);
		}else{
			tv_dy.setVisibility(View.VISIBLE);
		}
		if("4".equals(type)){
			tv_report.setVisibility(View.VISIBLE);;
		}else{
			tv_report.setVisibility(View.GONE);
		}
		//标签栏目隐藏不显示和置顶
		if(isLabelFragment){
			tv_zd.setVisibility(View.GONE);;
			tv_noshow.setVisibility(View.GONE);;
		}else{
			tv_zd.setVisibility(View.VISIBLE);;
			tv_noshow.setVisibility(View.VISIBLE);;
		}
		//点击事件
		PopupWindwoClickListener listener = new PopupWindwoClickListener(circleSubtopic);
		// One listener serves all five entries and tells them apart by view id in its onClick.
		tv_cancelAttention.setOnClickListener(listener);
		tv_zd.setOnClickListener(listener);
		tv_dy.setOnClickListener(listener);
		tv_noshow.setOnClickListener(listener);
		tv_report.setOnClickListener(listener);
		//显示pw
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		// The 10x20 size given here is replaced right away by WRAP_CONTENT.
		pw_attention = new PopupWindow(view, 10, 20);
		pw_attention.setWidth(LayoutParams.WRAP_CONTENT);
		pw_attention.setHeight(LayoutParams.WRAP_CONTENT);
		pw_attention.setBackgroundDrawable(cd);
		int[] location=new int[2];  
		// With a screen height of 1920, an anchor whose top is above y=960 gets a drop-down below
		// it. Otherwise the popup is placed above. If setScreenWH was never called, height is 0
		// and the popup opens above unless the anchor is off the top of the screen.
		v.getLocationOnScreen(location); 
		//判断屏幕上下 显示位置不同的popupwindow
		if(location[1]<height/2){
			view.setBackgroundResource(R.drawable.circle_dropdown);
			pw_attention.showAsDropDown(v,-Utils.dip2px(25,(Activity)mContext),Utils.dip2px(5,(Activity)mContext));
		}else{
			// measure(0, 0) uses unspecified specs, so the content's natural height is known
			// before the window is shown. The popup's top y is the anchor's top minus that height
			// minus the dip2px(5) gap.
			pw_attention.getContentView().measure(0, 0);
			int popupHeight=pw_attention.getContentView().getMeasuredHeight();
			view.setBackgroundResource(R.drawable.circle_dropdown_up);
			pw_attention.showAtLocation(v, Gravity.NO_GRAVITY,location[0]-Utils.dip2px(25,(Activity)mContext), location[1]-popupHeight-Utils.dip2px(5,(Activity)mContext));
		}
		// These flags are set after showing, and update() applies the current state to the window
		// already on screen.
		pw_attention.setFocusable(true);
		pw_attention.setOutsideTouchable(true);
		pw_attention.update();
	}
	
	//popupwindow的点击事件 取消关注   置顶   订阅   不再显示   举报
	class PopupWindwoClickListener implements OnClickListener{
		
		/**
		 * The item the popup was opened for. Every action in onClick works on it.
		 */
		private CircleSubtopic circleSubtopic;
		
		public PopupWindwoClickListener(CircleSubtopic circleSubtopic){
			this.circleSubtopic = circleSubtopic;
		}
		
		/**
		 * The popup is dismissed and its field set to null first, so each action runs with no
		 * popup left open.
		 */
		@Override
		public void onClick(View v) {
			if(pw_attention!=null && pw_attention.isShowing()){
				pw_attention.dismiss();
				pw_attention = null;
			}
			String type = circleSubtopic.getType();
			String voice = "";
			if("4".equals(type)){
				voice = circleSubtopic.getVoice();
				if(TextUtils.isEmpty(voice)){
					voice = circleSubtopic.getRecordUrl();
				}
			}else if(!"5".equals(type)){
				if(circleSubtopic.getAudioList()!=null && circleSubtopic.getAudioList().size()>0){
					voice = circleSubtopic.getAudioList().get(0).getUrl();
				}
			}
			switch(v.getId()){
				// Unfollow calls the callback and sets isAttention to "0" on every item by this
				// creator. If the tapped item's id is pinned, every item by the creator is
				// unpinned in preferences and removed from the list.
				case R.id.tv_cancelAttention://取消关注
					playCallBack.cancelAttention(circleSubtopic.getCreator());
					
					//更新所有这个用户的列表信息
					for(int i=0;i<alColumns.size();i++){
						CircleSubtopic subTopic = (CircleSubtopic) alColumns.get(i);
						if(subTopic.getCreator().equals(circleSubtopic.getCreator())){
							subTopic.setIsAttention("0");
						}
					}
					ArrayList<String> pinnedIds = getPinnedIds();
					if(pinnedIds.contains(circleSubtopic.getId())){
						// Matches are collected into a separate list and removed with removeAll
						// after the loop, so the list is not changed while the index loop runs
						// over it.
						ArrayList<Parcelable> list = new ArrayList<Parcelable>();
						for(int i=0;i<alColumns.size();i++){
							CircleSubtopic subTopic = (CircleSubtopic) alColumns.get(i);
							if(subTopic.getCreator().equals(circleSubtopic.getCreator())){
								//删除置顶数据
								removePinned(subTopic.getId());
								list.add(subTopic);
							}
						}
						alColumns.removeAll(list);
					}
					notifyDataSetChanged();
					break;
				case R.id.tv_zd://置顶
					// togglePinned returns true when the id is now pinned, and the item then moves
					// to index 0. When the id is unpinned, the item is removed from the list and
					// not put back.
					boolean pinned = togglePinned(circleSubtopic.getId());
					alColumns.remove(circleSubtopic);
					if(pinned){
						alColumns.add(0, circleSubtopic);
					}
					notifyDataSetChanged();
					break;
				case R.id.tv_dy://订阅
					// Subscribe needs a login. It calls subscribe or unsubscribe from the current
					// flag, then flips isSubscribed on every item that shares the objectId, so
					// duplicate album rows stay in step.
					if(Utils.isLogin(mContext)){
						//更新所有这个专辑的列表信息
						if("0".equals(circleSubtopic.getIsSubscribed())){
							playCallBack.subscribeAlbum(circleSubtopic.getObjectId());
							for(int i=0;i<alColumns.size();i++){
								CircleSubtopic subTopic = (CircleSubtopic) alColumns.get(i);
								if(subTopic.getObjectId().equals(circleSubtopic.getObjectId())){
									subTopic.setIsSubscribed("1");
								}
							}
						}else{
							playCallBack.unSubscribeAlbum(circleSubtopic.getObjectId());
							for(int i=0;i<alColumns.size();i++){
								CircleSubtopic subTopic = (CircleSubtopic) alColumns.get(i);
								if(subTopic.getObjectId().equals(circleSubtopic.getObjectId())){
									subTopic.setIsSubscribed("0");
								}
							}
						}
						notifyDataSetChanged();
					}else{
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}
					
					break;
				case R.id.tv_noshow://不再显示
					// The id is appended to "dynamic_ns" and the item leaves the current list.
					// This class writes that key but never reads it.
					saveNoShow(circleSubtopic.getId());
					alColumns.remove(circleSubtopic);
					notifyDataSetChanged();
					break;
				case R.id.tv_report://举报
					// Report only calls the callback. The list is left as it is.
					playCallBack.reportDynamic(circleSubtopic.getObjectId());
					notifyDataSetChanged();
					break;
			}
		}
	}
	//显示博客列表
	private void loadBroadCastInfos(final String dynamic_id,ArrayList<BroadcasterList> broadcasterLists,LinearLayout ll_boke,TextView tv_attentionall){
		
		// Each avatar is (width - dip2px(60)) / 5 square. With width 1080 and dip2px(60) returning
		// 180, that gives 180. Every avatar after the first gets a dip2px(10) left margin. The ids
		// are joined as "a,b,c" for the follow-all call.
		String friendIds="";
		if(broadcasterLists!=null && broadcasterLists.size()>0){
			for(int i=0;i<broadcasterLists.size();i++){
				final BroadcasterList broadcasterList = broadcasterLists.get(i);
				CircleImageView civ_bokehead = new CircleImageView(mContext);
				//设置头像大小
				int headWidth = (width-Utils.dip2px(60,(Activity)mContext))/5;
				LinearLayout.LayoutParams params = new LayoutParams(headWidth,headWidth);
				if(i>0){
					params.setMargins(Utils.dip2px(10,(Activity)mContext), 0, 0, 0);
				}
				civ_bokehead.setLayoutParams(params);
				
				mImageLoader.display(civ_bokehead,broadcasterList.getHeadUrl() ,R.drawable.circle_default_zfx);
				civ_bokehead.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						playCallBack.toSpace(broadcasterList.getId());
					}
				});
				ll_boke.addView(civ_bokehead);
				// Both views are shown again inside the loop, because a recycled row may have
				// hidden them.
				ll_boke.setVisibility(View.VISIBLE);
				tv_attentionall.setVisibility(View.VISIBLE);
				if(i==0){
					friendIds = broadcasterList.getId();
				}else{
					friendIds = friendIds+","+broadcasterList.getId();
				}
			}
		}else{
			// A null or empty broadcaster list hides the strip and the follow-all button, although
			// the click listener is still attached below.
			ll_boke.setVisibility(View.GONE);
			tv_attentionall.setVisibility(View.GONE);
		}
		final String friend_Ids = friendIds;
		// After login, and only while no marker is stored, the tap calls attentionAll with all
		// ids. It then stores "attentioned" under the topic id and refreshes, so getView redraws
		// the button in its followed style.
		tv_attentionall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Utils.isLogin(mContext)){
					String dynamic_attentionallid = sp.getString(dynamic_id, "");
					if(TextUtils.isEmpty(dynamic_attentionallid)){
						playCallBack.attentionAll(friend_Ids);
						Editor editor = sp.edit();
						editor.putString(dynamic_id, "attentioned");
						// commit writes at once, so the getView that notifyDataSetChanged triggers
						// already reads the marker.
						editor.commit();
						
						notifyDataSetChanged();
					}
				}else{
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
				
			}
		});
	}
	//保存置顶信息
	private boolean togglePinned(String circlesubtopic_id){
		// Returns true when the id ends up pinned. An empty stored value becomes just this id.
		String dynamic_zds = sp.getString("dynamic_zd", "");
		boolean pinned = false;
		if(TextUtils.isEmpty(dynamic_zds)){
			dynamic_zds = circlesubtopic_id;
			pinned = true;
		}else{
			// Membership is checked against the stored ids, then the id is removed and the rest
			// are joined with commas. For example, toggling "12" in "7,12,30" gives "7,30",
			// "30" gives "7,12", and "7" on its own gives "".
			ArrayList<String> pinnedIds = getPinnedIds();
			if(pinnedIds.contains(circlesubtopic_id)){//有此id
				pinnedIds.remove(circlesubtopic_id);
				dynamic_zds = TextUtils.join(",", pinnedIds);
			}else{
				// A new id is appended at the end. For example, "7,30" with "12" gives "7,30,12".
				dynamic_zds = dynamic_zds+","+circlesubtopic_id;
				pinned = true;
			}
		}
		Editor editor = sp.edit();
		editor.putString("dynamic_zd", dynamic_zds);
		// commit writes at once, so the getPinnedIds calls during the refresh that follows see the
		// new value.
		editor.commit();
		return pinned;
	}
	//去除置顶信息
	private void removePinned(String circlesubtopic_id){
		// This uses the same cutting rules as togglePinned, but it never adds an id. Preferences
		// are written only when the id was found.
		String dynamic_zds = sp.getString("dynamic_zd", "");
		// The id is matched as a whole element after splitting, so "1" does not match "12".
		if(!TextUtils.isEmpty(dynamic_zds)){
			ArrayList<String> pinnedIds = getPinnedIds();
			if(pinnedIds.contains(circlesubtopic_id)){//有此id
				pinnedIds.remove(circlesubtopic_id);
				dynamic_zds = TextUtils.join(",", pinnedIds);
				Editor editor = sp.edit();
				editor.putString("dynamic_zd", dynamic_zds);
				editor.commit();
			}
		}
	}
	//获取置顶id集合
	private ArrayList<String> getPinnedIds(){
		// Returns a new mutable list on each call, which is empty when nothing is stored. Callers
		// may remove from it without touching preferences.
		String dynamic_zds = sp.getString("dynamic_zd", "");
		ArrayList<String> zdDataList = new ArrayList<String>();
		if(!TextUtils.isEmpty(dynamic_zds)){
			String dynamic_zdarr[];
			// split(",") drops trailing empty strings. For example, "7,12" gives ["7", "12"] and a
			// plain "7" gives ["7"].
			if(dynamic_zds.contains(",")){
				dynamic_zdarr = dynamic_zds.split(",");
			}else{
				dynamic_zdarr = new String[]{dynamic_zds};
			}
			for(int i=0;i<dynamic_zdarr.length;i++){
				zdDataList.add(dynamic_zdarr[i]);
			}
			return zdDataList;
		}else{
			return zdDataList;
		}
	}
	//不再显示
	private void saveNoShow(String circleSubtopic_id){
		// Appends without checking for duplicates. For example, hiding "5" and then "9" stores
		// "5,9", and hiding "5" again gives "5,9,5".
		String dynamic_ns = sp.getString("dynamic_ns", "");
		if(TextUtils.isEmpty(dynamic_ns)){
			dynamic_ns = circleSubtopic_id;
		}else{
			dynamic_ns = dynamic_ns+","+circleSubtopic_id;
		}
		Editor editor = sp.edit();
		editor.putString("dynamic_ns", dynamic_ns);
		editor.commit();
	}
	//加载显示标签
	private void loadLabels(ArrayList<TagInfo> tagInfos,LinearLayout ll_label){
		// Old labels are removed only when new tags exist. With no tags the container is just
		// hidden, and its previous children stay inside it.
		if(tagInfos!=null && tagInfos.size()>0){
			ll_label.setVisibility(View.VISIBLE);
			ll_label.removeAllViews();
			for(int i=0;i<tagInfos.size();i++){
				final TagInfo tagInfo = tagInfos.get(i);
				TextView tv_label = new TextView(mContext);
				tv_label.setText(tagInfo.getTagName());
				tv_label.setGravity(Gravity.CENTER);
				tv_label.setBackgroundResource(R.drawable.circle_label);
				tv_label.setTextColor(Color.WHITE);
				// Labels are 11sp white single-line text, cut with an ellipsis past 10 ems, and
				// every label, the first included, gets a dip2px(10) left margin.
				tv_label.setTextSize(11);
				tv_label.setSingleLine(true);
				tv_label.setEllipsize(TruncateAt.END);
				//最多显示10个字符
				tv_label.setMaxEms(10);
				LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				params.setMargins(Utils.dip2px(10,(Activity)mContext), 0, 0, 0);
				tv_label.setLayoutParams(params);
				tv_label.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						playCallBack.showSubtopicByTag(tagInfo);
					}
				});
				ll_label.addView(tv_label);
			}
		}else{
			ll_label.setVisibility(View.GONE);
		}
	}
	/**
	 * 播放或暂停派声
	 * @param newVoice
	 * @param newBgVoice
	 */
	public void playPauseRecorder(String newVoice,String newBgVoice) {
		// A stored START calls pauseCircle. STOP calls pause and then playCircle. Any other stored
		// state, such as LOADING, does nothing. No entry at all calls pause and then playCircle,
		// so a new voice is started the same way as a stopped one.
		if (GetDataService.playRecorder.containsKey(newVoice)) {
			if (GetDataService.playRecorder.get(newVoice) == GetDataService.START) {//正在播放状态了  则暂停
				playCallBack.pauseCircle();
			} else if ( GetDataService.playRecorder.get(newVoice) == GetDataService.STOP) {// 暂停状态了 重新播放
				playCallBack.pause();
				playCallBack.playCircle(newVoice, newBgVoice);
			}
		} else {//之前未播放 则开始播放
			playCallBack.pause();
			playCallBack.playCircle(newVoice,newBgVoice);
		}
	}
	//相应的派声回调
	public interface PlayCallBack{
		//关注
		public void attention(String userId);
		//取消关注
		public void cancelAttention(String userId);
		//全部关注
		public void attentionAll(String userIds);
		//订阅
		public void subscribeAlbum(String albumId);
		//取消订阅
		public void unSubscribeAlbum(String albumId);
		//点赞专辑
		public void praiseAlbum(String albumId);
		//点赞派声
		public void praiseSubtopic(String subtopicId);
		//播放专辑
		public void play(String albumId,AudioEntity audioEntity);
		//暂停专辑
		public void pause();
		//播放派声
		public void playCircle(String voice,String bgVoice);	
		//暂停派声
		public void pauseCircle();
		//跳转到派声详情页
		public void toSubtopicDetail(CircleSubtopic circleSubtopic);
		//跳转到专辑详情页
		public void toAlbumDetail(String album_id);
		//跳转到个人空间
		public void toSpace(String user_id);
		//根据标签显示派声
		public void showSubtopicByTag(TagInfo tagInfo);
		//举报动态
		public void reportDynamic(String subtopicId);
	}
}
