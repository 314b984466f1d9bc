/*
 * Binds a list of Parcelable items into feed rows, drawing only the entries that are Subtopic
 * instances: a cover sized from the stored screen width, time, text, a play button, praise and
 * comment counts, and tag labels. Play and praise state is read from the static maps
 * GetDataService.playRecorder and GetDataService.subtopicPraise, so a redraw reflects changes
 * recorded there by any code. Row, play, praise, tag and long-press actions go out through the
 * PlayCallBack. setScreenWidth, setImageLoader and setPlayCakkBack must be called before rows are
 * drawn or tapped, because getView and its listeners use those fields directly.
 */
package cn.evrerex.transceiver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.LoginActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.entity.ShareData;
import cn.evrerex.transceiver.entity.Subtopic;
import cn.evrerex.transceiver.entity.TagInfo;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.utils.ThirdPartyShare;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.CircleImageView;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

/**
 * 圈子详情列表
 */
public class MySubtopicAdapter extends BaseAdapter{

    /**
     * Backing list for getCount, getItem and getView; it may hold any Parcelable, but a position
     * whose item is not a Subtopic returns its row without rebinding it.
     */
    private ArrayList<Parcelable> alColumns = new ArrayList<>();
    private Context mContext ;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    /**
     * Screen width in pixels, 0 until setScreenWidth is called; it sets the cover size and each
     * tag label's width.
     */
    private int width = 0;
    private PlayCallBack playCallBack;

    public MySubtopicAdapter(Context c){
        mContext = c;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setScreenWidth(int screenWidth){
        width = screenWidth;
    }

    public void setImageLoader(ImageLoader imageLoader){
        mImageLoader = imageLoader;
    }

    /**
     * When append is true, items are appended to the current list. When false, the caller's list
     * replaces it by reference.
     */
    public void setList(ArrayList<Parcelable> arrayList,boolean append){
        // Logs the size before the change, not after.
        LogTools.log(alColumns.size()+"    adapter里边的");
        if (append) {
            alColumns.addAll(arrayList);
        }else{
            // The caller's list is now shared, so later changes the caller makes to it show up
            // here, and clear() also empties the caller's list.
            alColumns=arrayList;
        }
            // Makes the list ask getCount and getView again, so the new items are drawn.
            notifyDataSetChanged();
    }
    /**
     * The callback receives row, long-press, praise, tag and playback events; it must be set
     * before any of those can fire.
     */
    public void setPlayCakkBack(PlayCallBack playCallBack){
        this.playCallBack = playCallBack;
    }

    /**
     * Returns the backing list itself, so changes the caller makes to it change this adapter's
     * data.
     */
    public ArrayList<Parcelable> getAlColumns(){
        return alColumns;
    }

    @Override
    public int getCount() {
        return alColumns.size();
    }

    @Override
    public Object getItem(int position) {
        return alColumns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

  /**
   * Notifies straight away so the list redraws empty; when the list came from setList with append
   * false, the caller's list is emptied too.
   */
  public void clear(){
      alColumns.clear();
      notifyDataSetChanged();

  }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // A recycled row carries its ViewHolder as its tag, set when it was first inflated, so the
        // findViewById lookups run only once per row.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.me_mysubtopic, null);

            viewHolder.civ_play = (CircleImageView) convertView.findViewById(R.id.civ_play);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_albumname = (TextView) convertView.findViewById(R.id.tv_albumname);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
            viewHolder.imv_praise = (ImageView) convertView.findViewById(R.id.imv_praise);
            viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            viewHolder.rl_praise = (RelativeLayout) convertView.findViewById(R.id.rl_praise);
            viewHolder.rl_share = (RelativeLayout) convertView.findViewById(R.id.rl_share);
            viewHolder.imv_cover = (ImageView) convertView.findViewById(R.id.imv_cover);
            viewHolder.rl_cover = (RelativeLayout) convertView.findViewById(R.id.rl_cover);
            viewHolder.ll_label = (LinearLayout) convertView.findViewById(R.id.ll_label);
            viewHolder.ll_label_info = (LinearLayout) convertView.findViewById(R.id.ll_label_info);
            convertView.setTag(viewHolder);
        }

        // Guards the cast below: only a Subtopic at a valid position is bound.
        if (alColumns != null && alColumns.size() > 0 && position < alColumns.size() && alColumns.get(position) instanceof Subtopic) {

            final Subtopic subtopic = (Subtopic)alColumns.get(position);

            // Default cover size is width by 3/5 of width, e.g. 1080 wide gives 1080 by 648.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.imv_cover.getLayoutParams();
            params.width = width;
            params.height = width * 3 / 5;
            if (!TextUtils.isEmpty(subtopic.getImgwidth()) && !TextUtils.isEmpty(subtopic.getImgheight())) {
                try {
                    int imgWidth = Integer.parseInt(subtopic.getImgwidth());
                    int imgHeight = Integer.parseInt(subtopic.getImgheight());
                    // When both stored image sizes parse to positive ints the cover becomes
                    // square, e.g. 1080 by 1080; a parse failure is caught and leaves the 3:5
                    // size.
                    if (imgWidth > 0 && imgHeight > 0) {
                        params.width = width;
                        params.height = width;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
            viewHolder.imv_cover.setLayoutParams(params);
            // Starts loading with a placeholder before the visibility check below, which hides the
            // cover when there is no cover URL.
            mImageLoader.display(viewHolder.imv_cover, subtopic.getCoverPic(), R.drawable.circle_default_cover);

            if (TextUtils.isEmpty(subtopic.getCoverPic())){
                viewHolder.imv_cover.setVisibility(View.GONE);
            }else{
                viewHolder.imv_cover.setVisibility(View.VISIBLE);
            }
            String albumName = mContext.getResources().getString(R.string.release_dynamic);
            String content = subtopic.getContent();
            String voice = subtopic.getVoice();
            String bgVoice = "";
            // Falls back to the record URL when there is no voice URL; the result is both what
            // play starts and the key used in playRecorder.
            if (TextUtils.isEmpty(voice)) {
                voice = subtopic.getRecordUrl();
            }

            final String finalVoice = voice;

            viewHolder.tv_time.setText(Utils.calculateTime(mContext, subtopic.getCreatetime()));

            viewHolder.tv_albumname.setText(albumName);

            viewHolder.tv_content.setText(content);

            if (TextUtils.isEmpty(content)){
                viewHolder.tv_content.setVisibility(View.GONE);
            }else{
                viewHolder.tv_content.setVisibility(View.VISIBLE);
            }

            // Shows the play button when any of voice, record or background URL is set, and then
            // forces the cover visible even without a cover picture, so the button has the cover
            // area to sit on.
            if (TextUtils.isEmpty(subtopic.getVoice()) && TextUtils.isEmpty(subtopic.getRecordUrl()) && TextUtils.isEmpty(subtopic.getBackgroundVoiceUrl())){
                viewHolder.civ_play.setVisibility(View.GONE);
            }else{
                viewHolder.civ_play.setVisibility(View.VISIBLE);
                viewHolder.imv_cover.setVisibility(View.VISIBLE);
            }

            // Picks the button look from the shared play state for this URL: START shows pause,
            // LOADING shows the loading image with a spinning animation, any other state or no
            // entry shows play.
            if (GetDataService.playRecorder.get(finalVoice) != null){
                int playType = GetDataService.playRecorder.get(finalVoice).intValue();
                if (playType == GetDataService.START){// 在播放
                    // The animation is cleared in every branch but LOADING, so a recycled row does
                    // not keep the spin of an earlier item.
                    viewHolder.civ_play.setAnimation(null);
                    viewHolder.civ_play.setBackgroundResource(R.xml.school_subtopics_detail_pause);
                }else if (playType == GetDataService.LOADING){
                    viewHolder.civ_play.setBackgroundResource(R.drawable.circle_play_loading);
                    Animation playLoading = AnimationUtils.loadAnimation(mContext, R.anim.play_loading);
                    playLoading.setInterpolator(new LinearInterpolator());

                    viewHolder.civ_play.setAnimation(playLoading);
                }else{
                    viewHolder.civ_play.setAnimation(null);
                    viewHolder.civ_play.setBackgroundResource(R.xml.school_subtopics_detail_play);
                }
            }else{
                viewHolder.civ_play.setAnimation(null);
                viewHolder.civ_play.setBackgroundResource(R.xml.school_subtopics_detail_play);
            }

            // Listeners are set again on each bind because rows are recycled; each one captures
            // this row's subtopic and URL.
            viewHolder.civ_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When only a background URL exists the button is shown, but finalVoice is
                    // empty and a tap does nothing.
                    if (!TextUtils.isEmpty(finalVoice)){
                        // Records the item being played in the shared service state before
                        // playback is started.
                        GetDataService.circleSubtopic = toCircleSubtopic(subtopic);
                        playPauseRecorder(finalVoice, bgVoice);
                    }
                }
            });

            // The cover container is hidden only when both the play button and the cover image are
            // gone.
            if (!(viewHolder.civ_play.getVisibility() == View.GONE && viewHolder.imv_cover.getVisibility() == View.GONE))
                viewHolder.rl_cover.setVisibility(View.VISIBLE);
            else
                viewHolder.rl_cover.setVisibility(View.GONE);

            // Counts show "0" when the server value is empty.
            String praiseCountText = "0";
            String commentCount = "0";

            if (!TextUtils.isEmpty(subtopic.getSupportcount())){
                praiseCountText = subtopic.getSupportcount();
            }

            if (!TextUtils.isEmpty(subtopic.getCommentcount())){
                commentCount = subtopic.getCommentcount();
            }

            viewHolder.tv_praise.setText(praiseCountText);
            // Praise tap: a user not logged in is sent to LoginActivity, an empty id shows a
            // toast, and an id already in subtopicPraise does nothing, so one item can be praised
            // only once per run.
            viewHolder.rl_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isLogin(mContext)){
                        if (!TextUtils.isEmpty(subtopic.getId())){
                            if (!GetDataService.subtopicPraise.containsKey(subtopic.getId())) {
                                // Updates the row at once, before the server call made through the
                                // callback.
                                viewHolder.imv_praise.setBackgroundResource(R.drawable.circle_dynamic_praised);
                                viewHolder.tv_praise.setTextColor(mContext.getResources().getColor(R.color.praised_text));

                                int praiseCount = 0;
                                // New count is the stored count plus one, e.g. "7" gives 8 and
                                // empty gives 1; a value that does not parse is caught and leaves
                                // 0.
                                if (TextUtils.isEmpty(subtopic.getSupportcount())) {
                                    praiseCount = praiseCount + 1;
                                } else {
                                    try {
                                        praiseCount = Integer.parseInt(subtopic.getSupportcount()) + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                viewHolder.tv_praise.setText(praiseCount + "");

                                // Storing the new count lets every later bind of this id show the
                                // praised look and this count.
                                GetDataService.subtopicPraise.put(subtopic.getId(), praiseCount + "");

                                playCallBack.praiseSubtopic(subtopic.getId());
                            }
                        }else{
                            ToastView.showToast(R.string.dynamic_notexists, mContext);
                        }

                    }else{
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(loginIntent);
                    }
                }
            });

            // Tags are shown only when the list has items; loadLabels rebuilds the label views
            // each time.
            viewHolder.tv_comment.setText(commentCount);
            if (subtopic.getTagList() != null && subtopic.getTagList().size() > 0) {
                viewHolder.ll_label_info.setVisibility(View.VISIBLE);
                loadLabels(subtopic.getTagList(), viewHolder.ll_label);
            }else{
                viewHolder.ll_label_info.setVisibility(View.GONE);
            }

            // Share tap: title is the first tag's name or a default string, jump URL is the
            // configured subtopic link plus the id, and the play URL uses the same
            // voice-then-record fallback.
            viewHolder.rl_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareData shareData = new ShareData();
                    String title = "";
                    if (subtopic.getTagList() != null && subtopic.getTagList().size() > 0) {
                        title = subtopic.getTagList().get(0).getTagName();
                    }
                    if (TextUtils.isEmpty(title)){
                        title = mContext.getResources().getString(R.string.share_label_default);
                    }
                    shareData.setTitle(title);
                    String content = subtopic.getContent();

                    String voice = subtopic.getVoice();
                    if (TextUtils.isEmpty(voice)) {
                        voice = subtopic.getRecordUrl();
                    }

                    String picture = subtopic.getCoverPic();

                    String jumpUrl = TransceiverApplication.getInstance().getConfiguration().getSubtopicLink() + subtopic.getId();

                    shareData.setContent(content);
                    shareData.setPicture(picture);
                    shareData.setJumpUrl(jumpUrl);
                    shareData.setPlayUrl(voice);
                    shareData.setDownloadUrl(TransceiverApplication.getInstance().getConfiguration().getDownloadUrl());

                    ThirdPartyShare share = new ThirdPartyShare();
                    // The context is cast to Activity here, so the adapter must be built with an
                    // Activity for sharing to work.
                    share.share(subtopic.getCreatornickname(), shareData, (Activity) mContext, 647);
                }
            });

            // A tap on the row opens the detail view with this item converted to a CircleSubtopic.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    playCallBack.toSubtopicDetail(toCircleSubtopic(subtopic));
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    playCallBack.longClick(toCircleSubtopic(subtopic));
                    // Returning true consumes the long press, so the row's click does not fire.
                    return true;
                }
            });

            //初始化点赞状态
            if (GetDataService.subtopicPraise.containsKey(subtopic.getId())){
                viewHolder.imv_praise.setBackgroundResource(R.drawable.circle_dynamic_praised);
                viewHolder.tv_praise.setTextColor(mContext.getResources().getColor(R.color.praised_text));
                // The stored count replaces the server count set earlier in this bind, so the
                // count after a local praise survives redraws.
                viewHolder.tv_praise.setText(GetDataService.subtopicPraise.get(subtopic.getId()));
            }else {
                // Resets the unpraised look, since a recycled row may still show the praised look
                // of an earlier item; the count text was already set above.
                viewHolder.imv_praise.setBackgroundResource(R.drawable.circle_praise);
                viewHolder.tv_praise.setTextColor(mContext.getResources().getColor(R.color.gray));
            }

        }

        return convertView;
    }





    /**
     * Copies a Subtopic into a CircleSubtopic for the callbacks and the shared play state: the id
     * becomes objectId, the cover URL becomes cover, and the type is fixed to "4".
     */
    private CircleSubtopic toCircleSubtopic(Subtopic subtopic){
        CircleSubtopic csubtopic = new CircleSubtopic();
        csubtopic.setObjectId(subtopic.getId());
        csubtopic.setType("4");
        csubtopic.setCover(subtopic.getCoverPic());
        csubtopic.setContent(subtopic.getContent());

        csubtopic.setVoice(subtopic.getVoice());
        csubtopic.setRecordUrl(subtopic.getRecordUrl());
        csubtopic.setBackgroundVoiceUrl(subtopic.getBackgroundVoiceUrl());
        csubtopic.setCreator(subtopic.getCreator());
        csubtopic.setCreatornickname(subtopic.getCreatornickname());

        csubtopic.setCreatorheadurl(subtopic.getCreatorheadurl());
        csubtopic.setSupportcount(subtopic.getSupportcount());
        csubtopic.setCommentcount(subtopic.getCommentcount());
        csubtopic.setCreatetime(subtopic.getCreatetime());
        csubtopic.setPictureList(subtopic.getPictureList());
        csubtopic.setTagList(subtopic.getTagList());
        csubtopic.setImgwidth(subtopic.getImgwidth());
        csubtopic.setImgheight(subtopic.getImgheight());

        return csubtopic;
    }

    /**
     * Holds the row's child views, found once on inflate and reused on every later bind of that
     * row.
     */
    private class ViewHolder{

        CircleImageView civ_play;

        TextView tv_time,tv_albumname,tv_content,tv_praise,tv_comment;

        ImageView imv_praise,imv_cover;

        RelativeLayout rl_praise,rl_share,rl_cover;

        LinearLayout ll_label,ll_label_info;
    }

    /**
     *  加载标签
     */
    private void loadLabels(ArrayList<TagInfo> categoryInfos, LinearLayout ll_label){
        // Null or empty tag lists hide the label row; otherwise its old labels are removed first,
        // because recycled rows still hold the labels of an earlier item.
        if (categoryInfos != null && categoryInfos.size() > 0) {
            ll_label.setVisibility(View.VISIBLE);
            ll_label.removeAllViews();

            for(int i=0;i<categoryInfos.size();i++){
                final TagInfo tagInfo = categoryInfos.get(i);
                TextView tv_label = new TextView(mContext);
                tv_label.setText(tagInfo.getTagName());
                tv_label.setGravity(Gravity.CENTER);
                tv_label.setSingleLine(true);
                tv_label.setEllipsize(TextUtils.TruncateAt.END);
                tv_label.setMaxEms(10);
                tv_label.setBackgroundResource(R.drawable.circle_label);
                tv_label.setTextColor(Color.WHITE);
                // Each label is a fifth of the screen width less 50dp, e.g. width 1080 with 50dp
                // as 150px gives 930 / 5 = 186px, plus a 10dp left margin.
                int labelWidth = width-Utils.dip2px(50,(Activity)mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(labelWidth/5, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(Utils.dip2px(10, (Activity) mContext), 0, 0, 0);
                tv_label.setLayoutParams(params);
                tv_label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A label tap asks the host to list subtopics with this tag.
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
     * 播放暂停录音
     */
    public void playPauseRecorder(String voiceUrl, String bgVoiceUrl){
        // START pauses the current item; STOP or no entry pauses any playback and then starts this
        // URL; any other state, such as LOADING, does nothing.
        if (GetDataService.playRecorder.containsKey(voiceUrl)){
            if (GetDataService.playRecorder.get(voiceUrl).intValue() == GetDataService.START){//正在播放
                playCallBack.pauseCircle();
            }else if(GetDataService.playRecorder.get(voiceUrl).intValue() == GetDataService.STOP){
                playCallBack.pause();
                playCallBack.playCircle(voiceUrl, bgVoiceUrl);
            }
        }else{
            playCallBack.pause();
            playCallBack.playCircle(voiceUrl, bgVoiceUrl);
        }
    }



    /**
     * Host hooks for this adapter's row actions and playback control.
     */
    public interface PlayCallBack{

        public void toSubtopicDetail(CircleSubtopic info);

        /**
         * Called after the row has already shown the praised look and new count.
         */
        public void praiseSubtopic(String subtopicId);

        public void showSubtopicByTag(TagInfo tagInfo);

        public void toAlbumDetail(String albumId);

        public void praiseAlbum(String albumId);

        public void toSpace(String userId);

        public void longClick(CircleSubtopic info);

        /**
         * Called before playCircle, so the current playback stops before this URL starts.
         */
        public void pause();

        public void pauseCircle();

        /**
         * The second argument is the background URL passed in by playPauseRecorder.
         */
        public void playCircle(String voiceUrl, String backgroundVoiceUrl);

    }
}
