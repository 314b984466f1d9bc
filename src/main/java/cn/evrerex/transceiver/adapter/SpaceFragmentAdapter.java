/*
 * Binds a list of activity-feed rows, each a FootMarkList, into a ListView, and routes taps on
 * them to a host-supplied PlayCallBack. Each row's string type code picks its title prefix, cover
 * size, which audio URL the play button uses, what praise does, what is shared and where a row tap
 * navigates. Type "5" gets no cover sizing, play button, praise, share data or navigation. Praise
 * and play state live in the static maps of GetDataService, so every row showing the same objectId
 * or URL stays in step across rebinds. The host must set the width, image loader and callback
 * before rows are drawn or tapped.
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
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.entity.FootMarkComment;
import cn.evrerex.transceiver.entity.FootMarkList;
import cn.evrerex.transceiver.entity.FootMarkSupport;
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.entity.ShareData;
import cn.evrerex.transceiver.entity.TagInfo;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.utils.ThirdPartyShare;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.CircleImageView;
import cn.evrerex.transceiver.widget.MyGridView;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

public class SpaceFragmentAdapter extends BaseAdapter {
    /**
     * Used for inflation, resources and starting activities; the share, label and supporter code
     * casts it to Activity, so the adapter must be built with an Activity.
     */
    private Context mContext;
    /**
     * Backing rows, mixed Parcelable items; only FootMarkList entries are bound, others come back
     * from getView untouched.
     */
    private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();

    private LayoutInflater mInflater;
    /**
     * Screen width in pixels, set by setScreenWidth; every cover size is computed from it, so left
     * at 0 the cover collapses to zero size.
     */
    private int width = 0;
    private ImageLoader mImageLoader;
    /**
     * Host callback that does all playback, praise requests and navigation; any click handler here
     * dereferences it, so it must be set before rows can be tapped.
     */
    private PlayCallBack playCallBack;

    /**
     * Fetches the LayoutInflater once from the context; rows and comment items are inflated
     * through it later.
     */
    public SpaceFragmentAdapter(Context context) {
        super();
        this.mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Must be called before the list is shown so getView can size covers from this width.
     */
    public void setScreenWidth(int screenWidth) {
        this.width = screenWidth;
    }

    /**
     * getView, loadComment and loadSupport call this loader without a null check, so it must be
     * set before the first row is bound.
     */
    public void setImageLoader(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
    }

    /**
     * With add true the new items are appended to the current list, as for paging; otherwise the
     * list is replaced. The adapter refreshes either way.
     */
    public void setList(ArrayList<Parcelable> list, boolean add) {
        LogTools.log(alColumns.size() + "    adapter里边的");
        if (add) {
            alColumns.addAll(list);
        } else {
            // The caller's list object itself becomes the backing list, so later changes the
            // caller makes to it, and clear() here, affect both.
            alColumns = list;
        }
        notifyDataSetChanged();

    }

    /**
     * Stores the host callback that every click handler in the rows calls into.
     */
    public void setPlayCakkBack(PlayCallBack playCallBack) {
        this.playCallBack = playCallBack;
    }

    /**
     * Returns the live backing list, not a copy, so edits to it need notifyDataSetChanged to show.
     */
    public ArrayList<Parcelable> getAlColumns() {
        return this.alColumns;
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
     * Empties the backing list in place, which also empties a list handed over by setList(list,
     * false), then refreshes.
     */
    public void clear() {
        alColumns.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Reuses a recycled row through its ViewHolder or inflates space_item and caches its views,
     * then rebinds every view from the FootMarkList at position. Each bind must set both states of
     * every toggled view (visibility, praise icon, play icon), since a recycled row still shows
     * the last item's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as a tag from the first inflate, so
        // findViewById runs only once per row view.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.space_item, null);

            viewHolder.civ_play = (CircleImageView) convertView
                    .findViewById(R.id.civ_play);
            viewHolder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);
            viewHolder.tv_albumname = (TextView) convertView
                    .findViewById(R.id.tv_albumname);
            viewHolder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            viewHolder.tv_praise = (TextView) convertView
                    .findViewById(R.id.tv_praise);
            viewHolder.imv_praise = (ImageView) convertView
                    .findViewById(R.id.imv_praise);
            viewHolder.tv_comment = (TextView) convertView
                    .findViewById(R.id.tv_comment);
            viewHolder.imv_cover = (ImageView) convertView
                    .findViewById(R.id.imv_cover);
            viewHolder.rl_cover = (RelativeLayout) convertView
                    .findViewById(R.id.rl_cover);
            viewHolder.ll_label = (LinearLayout) convertView
                    .findViewById(R.id.ll_label);
            viewHolder.tv_praise_des = (TextView) convertView
                    .findViewById(R.id.tv_praise_des);
            viewHolder.rl_praise = (RelativeLayout) convertView
                    .findViewById(R.id.rl_praise);
            viewHolder.rl_share = (RelativeLayout) convertView
                    .findViewById(R.id.rl_share);
            viewHolder.rl_praise_person = (RelativeLayout) convertView
                    .findViewById(R.id.rl_praise_person);
            viewHolder.ll_comment = (LinearLayout) convertView
                    .findViewById(R.id.ll_comment);
            viewHolder.ll_praise_person = (LinearLayout) convertView
                    .findViewById(R.id.ll_praise_person);
            viewHolder.ll_label_info = (LinearLayout) convertView
                    .findViewById(R.id.ll_label_info);

            // Storing the holder as the tag is what lets the recycled path above find it again.
            convertView.setTag(viewHolder);
        }

        // Only FootMarkList items in range are bound; any other row is returned with the views it
        // already had.
        if (alColumns != null && alColumns.size() > 0
                && position < alColumns.size()
                && alColumns.get(position) instanceof FootMarkList) {

            final FootMarkList footMark = (FootMarkList) alColumns
                    .get(position);

            // Type codes seen here: "1", "2" and "3" are album entries, "4" is a dynamic post, "5"
            // is excluded from audio, praise, share and navigation, and any other code goes down
            // the album branches.
            final String type = footMark.getType();
            String voice = "";
            String bgVoice = "";
            // For type 4 the play URL is the voice field, falling back to the record URL when
            // voice is empty; for album types it is the first audio's URL; type 5 leaves it empty.
            if ("4".equals(type)) {
                voice = footMark.getVoice();
                if (TextUtils.isEmpty(voice)) {
                    voice = footMark.getRecordUrl();
                }
            } else if (!"5".equals(type)) {
                if (footMark.getAudioList() != null
                        && footMark.getAudioList().size() > 0) {
                    voice = footMark.getAudioList().get(0).getUrl();
                }
            }

            // Copied into a final local so the click handler can capture the URL chosen for this
            // bind.
            final String finalVoice = voice;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.imv_cover
                    .getLayoutParams();
            // The cover's existing LayoutParams object is edited in place. Type 4 defaults to a
            // 5:3 box: with width 1080 it is 1080 by 648.
            if ("4".equals(type)) {

                params.width = width;
                params.height = width * 3 / 5;

                if (!TextUtils.isEmpty(footMark.getImgwidth())
                        && !TextUtils.isEmpty(footMark.getImgheight())) {
                    try {
                        int imgWidth = Integer.parseInt(footMark
                                .getImgwidth());
                        int imgHeight = Integer.parseInt(footMark
                                .getImgheight());
                        // When both image dimensions parse to positive numbers the box becomes
                        // square, 1080 by 1080 for width 1080; a parse failure is caught and the
                        // 5:3 size stays.
                        if (imgWidth > 0 && imgHeight > 0) {
                            params.width = width;
                            params.height = width;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (!"5".equals(type)) {
                params.width = width;
                params.height = width * 2 / 5;
            }
            // The params must be set back on the view for the new width and height to take effect.
            viewHolder.imv_cover.setLayoutParams(params);
            // The loader is asked to display the cover URL with a default placeholder; the cover
            // is then hidden when there is no cover URL, though a play button can make it visible
            // again below.
            mImageLoader.display(viewHolder.imv_cover,
                    footMark.getCover(),
                    R.drawable.circle_default_cover);
            if (TextUtils.isEmpty(footMark.getCover())) {
                viewHolder.imv_cover.setVisibility(View.GONE);
            } else {
                viewHolder.imv_cover.setVisibility(View.VISIBLE);
            }
            // Wraps the name in book-title brackets, so a name of "A" becomes "《A》"; the type
            // prefix is added below.
            String albumName = "";
            if (!TextUtils.isEmpty(footMark.getName())) {
                albumName = "《" + footMark.getName() + "》";
            }
            String content = "";
            // For album rows the body text is the name plus the first audio's name, so name "A"
            // and audio "B" give "A B"; with no name the body stays empty.
            if (!TextUtils.isEmpty(footMark.getName())) {
                content = footMark.getName();

                if (footMark.getAudioList() != null
                        && footMark.getAudioList().size() > 0) {
                    String audioName = footMark.getAudioList().get(0)
                            .getName();
                    if (!TextUtils.isEmpty(audioName)) {
                        content += " " + audioName;
                    }
                }
            }
            // Types 1, 2 and 3 each put a different localized prefix before the bracketed name;
            // other types keep the bare bracketed name.
            if ("1".equals(type)) {
                albumName = mContext.getResources().getString(
                        R.string.release_album) + albumName;

            } else if ("2".equals(type)) {
                albumName = mContext.getResources().getString(
                        R.string.update_album) + albumName;
            }
            if ("3".equals(type)) {
                albumName = mContext.getResources().getString(
                        R.string.recommended_album)
                        + albumName;
            }
            // Type 4 replaces both the title and the body, so the name-based text built above is
            // discarded for dynamic posts.
            if ("4".equals(type)) {
                albumName = mContext.getResources().getString(
                        R.string.release_dynamic);
                content = footMark.getContent();
            }

            viewHolder.tv_time
                    .setText(Utils.calculateTime(
                            mContext,
                            footMark
                                    .getCreatetime()));
            viewHolder.tv_albumname.setText(albumName);
            viewHolder.tv_content.setText(content);
            if (TextUtils.isEmpty(content)) {
                viewHolder.tv_content.setVisibility(View.GONE);
            } else {
                viewHolder.tv_content.setVisibility(View.VISIBLE);
            }
            // The play button is reset to hidden on every bind and shown again only when a
            // playable URL exists; showing it also forces the cover visible so the button has a
            // background.
            viewHolder.civ_play.setVisibility(View.GONE);
            if ("4".equals(type)) {
                if (!TextUtils.isEmpty(voice)) {
                    viewHolder.civ_play.setVisibility(View.VISIBLE);
                    viewHolder.imv_cover.setVisibility(View.VISIBLE);
                }
            } else if ("5".equals(type)) {

            } else {
                if (footMark.getAudioList() != null
                        && footMark.getAudioList().size() > 0
                        && !TextUtils.isEmpty(footMark.getAudioList()
                        .get(0).getUrl())) {
                    viewHolder.civ_play.setVisibility(View.VISIBLE);
                    viewHolder.imv_cover.setVisibility(View.VISIBLE);
                }
            }

            // The cover container is hidden only when both the play button and the cover image are
            // hidden, which keeps an empty box out of the row.
            if (viewHolder.civ_play.getVisibility() == View.GONE
                    && viewHolder.imv_cover.getVisibility() == View.GONE) {
                viewHolder.rl_cover.setVisibility(View.GONE);
            } else {
                viewHolder.rl_cover.setVisibility(View.VISIBLE);
            }

            // The play icon reflects the shared per-URL state in GetDataService.playRecorder:
            // START shows the pause icon, LOADING the spinning loading icon, and any other state
            // or no entry shows the play icon.
            if (GetDataService.playRecorder.get(finalVoice) != null) {
                int playState = GetDataService.playRecorder.get(finalVoice);

                if (playState == GetDataService.START) {
                    viewHolder.civ_play.setAnimation(null);
                    viewHolder.civ_play
                            .setBackgroundResource(R.xml.school_subtopics_detail_pause);
                } else if (playState == GetDataService.LOADING) {
                    viewHolder.civ_play
                            .setBackgroundResource(R.drawable.circle_play_loading);

                    Animation animation = AnimationUtils
                            .loadAnimation(
                                    mContext,
                                    R.anim.play_loading);
                    animation.setInterpolator(new LinearInterpolator());
                    viewHolder.civ_play.setAnimation(animation);
                } else {
                    viewHolder.civ_play.setAnimation(null);
                    viewHolder.civ_play
                            .setBackgroundResource(R.xml.school_subtopics_detail_play);
                }

            } else {
                viewHolder.civ_play.setAnimation(null);
                viewHolder.civ_play
                        .setBackgroundResource(R.xml.school_subtopics_detail_play);
            }

            // Play taps: type 4 goes through playPauseRecorder using the chosen voice URL, album
            // types toggle the first audio through the host, and type 5 does nothing.
            viewHolder.civ_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before toggling, the post is converted and stored in
                    // GetDataService.circleSubtopic for the playback side; an empty voice URL
                    // makes the tap a no-op.
                    if ("4".equals(type)) {
                        if (!TextUtils.isEmpty(finalVoice)) {
                            GetDataService.circleSubtopic = footToCircleSubtopic(footMark);
                            playPauseRecorder(finalVoice, bgVoice);
                        }
                    } else if (!"5".equals(type)) {
                        if (footMark.getAudioList() != null
                                && footMark.getAudioList().size() > 0) {
                            AudioEntity firstAudio = footMark
                                    .getAudioList().get(0);

                            String nowUrl = firstAudio.getUrl();
                            if (!TextUtils.isEmpty(nowUrl)) {
                                // 同一首正在播放则暂停，否则开始播放
                                AudioEntity audio = TransceiverApplication
                                        .getInstance().getAudioEntity();
                                String playUrl = "";
                                if (audio != null) {
                                    playUrl = audio.getUrl();
                                }
                                // Pauses only when the application's current audio has the same
                                // URL and Mp3MediaPlayer reports it playing; a different URL, or
                                // the same one not playing, starts playback instead.
                                if (nowUrl.equals(playUrl)
                                        && Mp3MediaPlayer.isMP3Playing()) {
                                    playCallBack.pause();
                                } else {

                                    // A fixed 500 by 500 picture entry is built; its URL is the
                                    // first picture's 500x500 URL, or left unset when the row has
                                    // no pictures.
                                    PictureEntity pictureEntity = new PictureEntity();
                                    pictureEntity.setWidth(500);
                                    pictureEntity.setHeight(500);

                                    if (footMark.getPictureList() != null
                                            && footMark.getPictureList()
                                            .size() > 0) {
                                        pictureEntity
                                                .setUrl(footMark
                                                        .getPictureList()
                                                        .get(0)
                                                        .getUrl500x500());
                                    }
                                    final ArrayList<PictureEntity> picList = new ArrayList<PictureEntity>();
                                    picList.add(pictureEntity);

                                    // The new one-item picture list is set on the row's own first
                                    // AudioEntity before it is handed to play, along with the
                                    // row's objectId.
                                    firstAudio.setPictureList(picList);
                                    playCallBack.play(
                                            footMark.getObjectId(),
                                            firstAudio);
                                }
                            }
                        }
                    }
                }
            });
            // Missing counts show as "0".
            String supportCount = "0";
            final String commentCount;
            if (!TextUtils.isEmpty(footMark.getSupportcount())) {
                supportCount = footMark.getSupportcount();
            }
            if (!TextUtils.isEmpty(footMark.getCommentcount())) {
                commentCount = footMark.getCommentcount();
            } else {
                commentCount = "0";
            }

            // This count may be overwritten at the end of the bind by a cached praised count for
            // the same objectId.
            viewHolder.tv_praise.setText(supportCount);
            // Praise taps need a logged-in user; otherwise the login screen opens. Type 5 rows do
            // nothing when praised.
            viewHolder.rl_praise.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Utils.isLogin(mContext)) {

                        if ("4".equals(type)) { // 动态
                            if (!TextUtils.isEmpty(footMark.getObjectId())) {
                                // Praise happens at most once per objectId per process: once the
                                // id is in the shared map, further taps change nothing.
                                if (!GetDataService.subtopicPraise
                                        .containsKey(footMark.getObjectId())) {
                                    viewHolder.imv_praise
                                            .setBackgroundResource(R.drawable.circle_dynamic_praised);
                                    viewHolder.tv_praise.setTextColor(mContext
                                            .getResources().getColor(
                                                    R.color.praised_text));

                                    // The shown count is the server count plus one: "12" becomes
                                    // 13, an empty count becomes 1, and a count that fails to
                                    // parse leaves 0, which is then shown.
                                    int praiseCount = 0;
                                    if (TextUtils.isEmpty(footMark
                                            .getSupportcount())) {
                                        praiseCount = 1;
                                    } else {
                                        try {
                                            praiseCount = Integer
                                                    .parseInt(footMark
                                                            .getSupportcount()) + 1;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    viewHolder.tv_praise.setText(""
                                            + praiseCount);

                                    // The new count is cached as a string under the objectId, so
                                    // later binds of this or any row with the same id show the
                                    // praised state and count.
                                    GetDataService.subtopicPraise
                                            .put(footMark
                                                    .getObjectId(),
                                                    "" + praiseCount);

                                    // The local display is updated before the host sends the
                                    // praise, so the row looks praised whatever the request's
                                    // result.
                                    playCallBack.praiseSubtopic(footMark
                                            .getObjectId());
                                }
                            } else {
                                ToastView.showToast(
                                        R.string.dynamic_notexists,
                                        mContext);
                            }
                        } else if (!"5".equals(type)) { // 专辑
                            if (footMark.getAudioList() != null
                                    && footMark.getAudioList().size() > 0) {
                                // A first audio with an id of 0 or below is treated like a missing
                                // album and shows the not-exists toast.
                                if (footMark.getAudioList().get(0)
                                        .getId() > 0) {
                                    // The cache is keyed by the row's objectId, while the host is
                                    // given the first audio's id as the album id.
                                    if (!GetDataService.albumPraise
                                            .containsKey(footMark
                                                    .getObjectId())) {
                                        viewHolder.imv_praise
                                                .setBackgroundResource(R.drawable.circle_dynamic_praised);
                                        viewHolder.tv_praise
                                                .setTextColor(mContext
                                                        .getResources()
                                                        .getColor(
                                                                R.color.praised_text));

                                        int praiseCount = 0;
                                        if (TextUtils
                                                .isEmpty(footMark
                                                        .getSupportcount())) {
                                            praiseCount = 1;
                                        } else {
                                            try {
                                                praiseCount = Integer
                                                        .parseInt(footMark
                                                                .getSupportcount()) + 1;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        viewHolder.tv_praise.setText(""
                                                + praiseCount);

                                        GetDataService.albumPraise
                                                .put(footMark
                                                        .getObjectId(),
                                                        "" + praiseCount);

                                        playCallBack.praiseAlbum(""
                                                + footMark
                                                .getAudioList().get(0)
                                                .getId());
                                    }
                                } else {
                                    ToastView.showToast(
                                            R.string.dynamic_notexists,
                                            mContext);
                                }
                            } else {
                                ToastView.showToast(
                                        R.string.dynamic_notexists,
                                        mContext);
                            }
                        }
                    } else {
                        // Started from the adapter's context, which here must be able to start an
                        // activity.
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
            viewHolder.tv_comment.setText(commentCount);

            // The label area is shown only when the post has tags; loadLabels rebuilds the tag
            // views for this row.
            if (footMark.getTagList() != null
                    && footMark.getTagList().size() > 0) {
                viewHolder.ll_label_info.setVisibility(View.VISIBLE);
                loadLabels(footMark.getTagList(),
                        viewHolder.ll_label);
            } else {
                viewHolder.ll_label_info.setVisibility(View.GONE);
            }

            // The supporter strip and its count text appear only for a non-empty supporter list.
            final ArrayList<FootMarkSupport> supportResult = footMark
                    .getSupportList();
            if (supportResult != null && supportResult.size() > 0) {
                viewHolder.rl_praise_person.setVisibility(View.VISIBLE);
                loadSupport(viewHolder.ll_praise_person,
                        viewHolder.tv_praise_des, supportResult);
            } else {
                viewHolder.rl_praise_person.setVisibility(View.GONE);
            }

            // Comments are rebuilt for each bind; with none, the whole comment block is hidden.
            final ArrayList<FootMarkComment> commentResult = footMark
                    .getCommentList();

            if (commentResult != null && commentResult.size() > 0) {
                viewHolder.ll_comment.setVisibility(View.VISIBLE);
                loadComment(viewHolder.ll_comment, commentResult);
            } else {
                viewHolder.ll_comment.setVisibility(View.GONE);
            }
            // Share data is built at tap time from the row's current fields and handed to
            // ThirdPartyShare with the creator's nickname and a type code.
            viewHolder.rl_share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShareData shareData = new ShareData();
                    String title = "", content = "", contentUrl = "", pictureUrl = "", jumpUrl = "";
                    // Type 5 falls through both branches, so it shares empty strings with a type
                    // code of -1.
                    int shareType = -1;

                    // Reads the type again from the row instead of using the captured value; the
                    // result is the same field.
                    String type = footMark.getType();
                    if ("4".equals(type)) {
                        if (footMark.getTagList() != null
                                && footMark.getTagList().size() > 0) {
                            title = footMark.getTagList().get(0)
                                    .getTagName();
                        }
                        if (TextUtils.isEmpty(title)) {
                            title = mContext.getResources().getString(R.string.share_label_default);
                        }

                        content = footMark.getContent();
                        contentUrl = footMark.getVoice();
                        if (TextUtils.isEmpty(contentUrl)) {
                            contentUrl = footMark.getRecordUrl();
                        }

                        pictureUrl = footMark.getCover();

                        // The link is the configured subtopic link prefix with the objectId
                        // appended directly.
                        jumpUrl = TransceiverApplication.getInstance()
                                .getConfiguration().getSubtopicLink()
                                + footMark.getObjectId();
                        // The type codes 647 here and 550 below are passed to ThirdPartyShare as
                        // they are.
                        shareType = 647;
                    } else if (!"5".equals(type)) {
                        // Album shares take text, audio URL, a 100x100 picture and the album link
                        // from the first audio; with no audio only the title is set.
                        title = footMark.getName();
                        if (footMark.getAudioList() != null
                                && footMark.getAudioList().size() > 0) {
                            content = footMark.getAudioList().get(0)
                                    .getName();
                            contentUrl = footMark.getAudioList().get(0)
                                    .getUrl();
                            pictureUrl = footMark.getAudioList().get(0)
                                    .getUrl100x100();
                            jumpUrl = TransceiverApplication.getInstance()
                                    .getConfiguration().getAlbumLink()
                                    + footMark.getObjectId();
                        }
                        shareType = 550;
                    }
                    shareData.setTitle(title);
                    shareData.setContent(content);
                    shareData.setPicture(pictureUrl);
                    shareData.setJumpUrl(jumpUrl);
                    shareData.setPlayUrl(contentUrl);
                    shareData.setDownloadUrl(TransceiverApplication.getInstance()
                            .getConfiguration().getDownloadUrl());
                    ThirdPartyShare thirdPartyShare = new ThirdPartyShare();
                    // Casting the context to Activity fails if the adapter was built with any
                    // other kind of context.
                    thirdPartyShare.share(
                            footMark.getCreatornickname(),
                            shareData, (Activity) mContext, shareType);
                }
            });

            // Row taps open the post detail for type 4 (converted to a CircleSubtopic) or the
            // album detail by objectId for album types; type 5 rows do nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if ("4".equals(type)) {
                        playCallBack.toSubtopicDetail(footToCircleSubtopic(footMark));
                    } else if (!"5".equals(type)) {
                        playCallBack.toAlbumDetail(footMark
                                .getObjectId());
                    }
                }
            });

            // set data
            if ("4".equals(type)) { // 动态
                // The cached praise maps override the server values: a praised id shows the
                // praised icon, colour and cached count, and an unpraised row is reset to the grey
                // icon so a recycled view does not keep the last row's praised look.
                if (GetDataService.subtopicPraise.containsKey(footMark
                        .getObjectId())) {
                    viewHolder.imv_praise
                            .setBackgroundResource(R.drawable.circle_dynamic_praised);
                    viewHolder.tv_praise.setTextColor(mContext.getResources()
                            .getColor(R.color.praised_text));
                    viewHolder.tv_praise
                            .setText(GetDataService.subtopicPraise
                                    .get(footMark.getObjectId()));
                } else {
                    viewHolder.imv_praise
                            .setBackgroundResource(R.drawable.circle_praise);
                    viewHolder.tv_praise.setTextColor(mContext.getResources()
                            .getColor(R.color.gray));
                }
            } else if (!"5".equals(type)) {
                if (GetDataService.albumPraise.containsKey(footMark
                        .getObjectId())) {
                    viewHolder.imv_praise
                            .setBackgroundResource(R.drawable.circle_dynamic_praised);
                    viewHolder.tv_praise.setTextColor(mContext.getResources()
                            .getColor(R.color.praised_text));
                    viewHolder.tv_praise.setText(GetDataService.albumPraise
                            .get(footMark.getObjectId()));

                } else {
                    viewHolder.imv_praise
                            .setBackgroundResource(R.drawable.circle_praise);
                    viewHolder.tv_praise.setTextColor(mContext.getResources()
                            .getColor(R.color.gray));

                }
            }
        }
        // Rows of any item type are returned, bound or not.
        return convertView;
    }

    /**
     * Copies the feed row's fields one by one into a CircleSubtopic, the form taken by the detail
     * callback and stored in GetDataService.circleSubtopic before post playback.
     */
    private CircleSubtopic footToCircleSubtopic(FootMarkList footMark) {
        CircleSubtopic circleSubtopic = new CircleSubtopic();
        circleSubtopic.setId(footMark.getId());
        circleSubtopic.setObjectId(footMark.getObjectId());
        circleSubtopic.setType(footMark.getType());
        circleSubtopic.setName(footMark.getName());
        circleSubtopic.setCover(footMark.getCover());
        circleSubtopic.setContent(footMark.getContent());
        circleSubtopic.setVoice(footMark.getVoice());
        circleSubtopic.setRecordUrl(footMark.getRecordUrl());
        circleSubtopic.setBackgroundVoiceUrl(footMark
                .getBackgroundVoiceUrl());
        circleSubtopic.setCreator(footMark.getCreator());
        circleSubtopic.setCreatornickname(footMark.getCreatornickname());
        circleSubtopic.setCreatorheadurl(footMark.getCreatorheadurl());
        circleSubtopic.setLevel(footMark.getLevel());
        circleSubtopic.setIsAttention(footMark.getIsAttention());
        circleSubtopic.setIsSubscribed(footMark.getIsSubscribed());
        circleSubtopic.setSupportcount(footMark.getSupportcount());
        circleSubtopic.setCommentcount(footMark.getCommentcount());
        circleSubtopic.setCreatetime(footMark.getCreatetime());
        circleSubtopic.setBroadcasterList(footMark.getBroadcasterList());
        circleSubtopic.setAudioList(footMark.getAudioList());
        circleSubtopic.setPictureList(footMark.getPictureList());
        circleSubtopic.setTagList(footMark.getTagList());
        circleSubtopic.setImgwidth(footMark.getImgwidth());
        circleSubtopic.setImgheight(footMark.getImgheight());
        return circleSubtopic;
    }

    /**
     * Holds the row's child views looked up once at inflate time and kept as the row's tag.
     */
    private class ViewHolder {
        CircleImageView civ_play;
        TextView tv_time;
        TextView tv_albumname;
        TextView tv_content;
        TextView tv_praise;
        ImageView imv_praise;
        TextView tv_comment;
        ImageView imv_cover;
        RelativeLayout rl_cover;
        TextView tv_praise_des;
        RelativeLayout rl_praise;
        RelativeLayout rl_share;
        RelativeLayout rl_praise_person;
        LinearLayout ll_comment;
        LinearLayout ll_label;
        LinearLayout ll_praise_person;
        LinearLayout ll_label_info;
    }

    /**
     * Fills the comment container with one inflated item per comment that has text or pictures.
     * The caller already checks for an empty list, so the hide branch at the end only matters for
     * other callers.
     */
    private void loadComment(
            LinearLayout ll_comment,
            ArrayList<FootMarkComment> commentResult) {
        if (commentResult != null && commentResult.size() > 0) {
            ll_comment.setVisibility(View.VISIBLE);
            // Earlier items are removed first, since the container is reused when its row is
            // recycled and would otherwise keep growing.
            ll_comment.removeAllViews();
            for (int i = 0; i < commentResult.size(); i++) {

                View view = mInflater.inflate(
                        R.layout.footmark_comment_item, null);
                CircleImageView civ_head = (CircleImageView) view
                        .findViewById(R.id.user_head_portrait);
                TextView tv_comment_name = (TextView) view
                        .findViewById(R.id.tv_comment_name);
                TextView tv_comment_time = (TextView) view
                        .findViewById(R.id.tv_comment_time);
                TextView tv_comment_content = (TextView) view
                        .findViewById(R.id.tv_comment_content);
                MyGridView gv_comment_pic = (MyGridView) view
                        .findViewById(R.id.gv_comment_pic);

                final FootMarkComment comment = commentResult.get(i);

                // Comments with neither text nor pictures are skipped and never added; if all are
                // skipped the container stays visible but empty.
                if (!TextUtils.isEmpty(comment.getCommentContent())
                        || (comment.getCommentPictureList() != null && comment
                        .getCommentPictureList().size() != 0)) {
                    mImageLoader.display(civ_head,
                            comment.getHeadUrl(),
                            R.drawable.circle_default_zfx, null);
                    tv_comment_name.setText(comment.getName());
                    tv_comment_time.setText(Utils.calculateTime(mContext, comment
                            .getCommentTime()));
                    String content = comment.getCommentContent();
                    tv_comment_content.setText("");
                    Utils.dealContent(mContext, content, tv_comment_content);
                    // Tapping a commenter's head opens that user's space through the host, by the
                    // comment's id.
                    civ_head.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            playCallBack.toSpace((comment.getId()));
                        }
                    });
                    if (TextUtils.isEmpty(content)) {
                        tv_comment_content.setVisibility(View.GONE);
                    } else {
                        tv_comment_content.setVisibility(View.VISIBLE);
                    }

                    if (comment.getCommentPictureList() == null
                            || comment.getCommentPictureList().size() == 0) {
                        gv_comment_pic.setVisibility(View.GONE);
                    } else {
                        gv_comment_pic.setVisibility(View.VISIBLE);
                    }
                    if (comment.getCommentPictureList() != null
                            && comment.getCommentPictureList().size() > 0) {

                        // Each comment with pictures gets its own grid adapter over its picture
                        // list.
                        FootMarkCommentGridAdapter adapter = new FootMarkCommentGridAdapter(
                                mContext);
                        adapter.setList(comment.getCommentPictureList());
                        gv_comment_pic.setAdapter(adapter);
                    }
                    ll_comment.addView(view);
                }
            }
        } else {
            ll_comment.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the supporter strip as a row of 30dp round avatars, each tapping through to that
     * user's space.
     */
    private void loadSupport(LinearLayout ll_praise_person, TextView tv_praise_des,
                             ArrayList<FootMarkSupport> supportResult) {
        // One LayoutParams object, 30 by 30dp with a 5dp right margin, is shared by every avatar
        // in the strip.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                Utils.dip2px(
                        30, (Activity) mContext),
                Utils.dip2px(30, (Activity) mContext));
        layoutParams.setMargins(0, 0,
                Utils.dip2px(
                        5, (Activity) mContext),
                0);
        // Old avatars are removed first because the strip belongs to a recycled row.
        ll_praise_person.removeAllViews();
        if (supportResult.size() > 0) {
            // The supporter count is put in front of the fixed suffix text, so three supporters
            // give "3人赞过".
            tv_praise_des.setText(supportResult.size() + "人赞过");
        }

        for (int i = 0; i < supportResult.size(); i++) {
            final FootMarkSupport support = supportResult.get(i);

            CircleImageView civ_praiseperson = new CircleImageView(mContext);
            civ_praiseperson.setLayoutParams(layoutParams);
            mImageLoader.display(civ_praiseperson,
                    support.getHeadUrl(),
                    R.drawable.circle_default_zfx);

            civ_praiseperson.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    playCallBack.toSpace(support.getId());
                }
            });

            ll_praise_person.addView(civ_praiseperson);
        }
    }

    /**
     * Rebuilds the tag strip with one white 11sp label per tag, 10dp apart; tapping a label asks
     * the host for posts under that tag.
     */
    private void loadLabels(ArrayList<TagInfo> list,
                            LinearLayout llLabel) {
        if (list != null && list.size() > 0) {
            llLabel.setVisibility(View.VISIBLE);
            // Clears the labels left from the recycled row's previous item before adding new ones.
            llLabel.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                final TagInfo tagInfo = list.get(i);
                TextView tvLabel = new TextView(mContext);
                tvLabel.setText(tagInfo.getTagName());
                tvLabel.setGravity(Gravity.CENTER);
                tvLabel.setSingleLine(true);
                tvLabel.setEllipsize(TextUtils.TruncateAt.END);
                // Labels stay on one line and are cut with an ellipsis at about 10 ems, so long
                // tag names do not stretch the row.
                tvLabel.setMaxEms(10);
                tvLabel.setBackgroundResource(R.drawable.circle_label);
                tvLabel.setTextColor(Color.WHITE);
                tvLabel.setTextSize(11);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(Utils.dip2px(10, (Activity) mContext), 0, 0,
                        0);
                tvLabel.setLayoutParams(layoutParams);
                tvLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playCallBack.showSubtopicByTag(tagInfo);
                    }
                });
                llLabel.addView(tvLabel);
            }
        } else {
            llLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles post playback by the URL's state in GetDataService.playRecorder: START pauses the
     * post, STOP or no entry calls pause() and then playCircle, and any other state such as
     * LOADING does nothing.
     */
    public void playPauseRecorder(String voiceUrl, String bgVoiceUrl) {
        if (GetDataService.playRecorder.containsKey(voiceUrl)) {
            if (GetDataService.playRecorder.get(voiceUrl) == GetDataService.START) {
                playCallBack.pauseCircle();
            } else if (GetDataService.playRecorder.get(voiceUrl) == GetDataService.STOP) {
                playCallBack.pause();
                playCallBack.playCircle(voiceUrl, bgVoiceUrl);
            }
        } else {
            playCallBack.pause();
            playCallBack.playCircle(voiceUrl, bgVoiceUrl);
        }
    }

    /**
     * Implemented by the host screen: the adapter hands it all playback, praise requests and
     * navigation, and keeps only the local display state.
     */
    public interface PlayCallBack {
        /**
         * Starts album audio for the given album objectId; the entity arrives with a one-item
         * picture list set on it.
         */
        public void play(String objectId, AudioEntity audioEntity);

        /**
         * Starts post playback with the voice URL and the background voice URL.
         */
        public void playCircle(String voiceUrl, String bgVoiceUrl);

        public void pause();

        public void pauseCircle();

        public void showSubtopicByTag(TagInfo tagInfo);

        /**
         * Sends a post praise by objectId; the adapter has already updated the count shown on
         * screen.
         */
        public void praiseSubtopic(String subtopicId);

        /**
         * Sends an album praise using the first audio's id as the album id.
         */
        public void praiseAlbum(String albumId);

        public void toSpace(String spaceId);

        /**
         * Opens post detail with the row converted by footToCircleSubtopic.
         */
        public void toSubtopicDetail(CircleSubtopic circleSubtopic);

        public void toAlbumDetail(String objectId);
    }

}
