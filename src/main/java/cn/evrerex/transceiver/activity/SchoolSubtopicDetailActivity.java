/*
 * Shows one circle subtopic in detail and lets the user comment on it with text, emoji, up to four
 * cropped photos and a recorded voice clip. onCreate reads the subtopic from the intent, turns its
 * picture list into bigPics and calls initViews, which builds the list header, the auto-scrolling
 * picture pager and the comment bar, then asks for the first page of comments. Server actions go
 * out through sendCMD with the shared requestParams bundle, and updateUI handles the replies under
 * the same command ids. A comment with attachments goes out in two stages: the picture uploads
 * (625) and the voice upload (623) fill bigPicUrls, smallPicUrls and voiceResults, and only after
 * every started upload has succeeded does submitComment send the comment (629), whose success
 * clears the draft and reloads the comments. The static nested classes each keep the activity and
 * route timer ticks, player events, touches, scrolls and clicks back into its fields and methods.
 */
package cn.evrerex.transceiver.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CustomPagerAdapter;
import cn.evrerex.transceiver.adapter.CommentListAdapter2;
import cn.evrerex.transceiver.adapter.CommentActionListener;
import cn.evrerex.transceiver.adapter.SubtopicExpressionGridAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.entity.CircleSubtopicPraise;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.SubtopicPicture;
import cn.evrerex.transceiver.entity.SubtopicVoice;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.widget.UITabViewPager;
import cn.evrerex.transceiver.utils.DisplayUtils;
import cn.evrerex.transceiver.utils.EmojiConfig;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.utils.VoiceIconConfig;
import cn.evrerex.transceiver.widget.CircleImageView;
import cn.evrerex.transceiver.widget.RecorderButton;
import cn.evrerex.transceiver.widget.TipDialog;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.bratenix.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SchoolSubtopicDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, XListViewListener {
	// 按下录音时显示的图片id
	private static int[] VOICE_ICONS = { R.drawable.comment_voice1, R.drawable.comment_voice2, R.drawable.comment_voice3, R.drawable.comment_voice4 };

	/**
	 * Created in onCreate and created again in submitOrUpload; the praise, report and refresh
	 * clicks call showLoading on it directly, and updateUI dismisses it when replies or failures
	 * arrive.
	 */
	private AnimationDialog loadingDialog;
	RelativeLayout bottomLayout;
	private RelativeLayout praiseLayout; // 点赞
	private RelativeLayout reportLayout; // 举报
	private RelativeLayout refreshLayout; // 刷新
	private TipDialog tipDialog;

	private ViewGroup indicatorContainer = null;
	private ImageView indicatorView;
	ImageView[] indicatorViews = null;
	UITabViewPager viewPager = null;
	private CustomPagerAdapter pageAdapter;
	private Timer timer; // 启动定时器
	private TimerTask timerTask;
	private ImageLoader picLoader;
	/**
	 * Sized to pendingPicPaths in submitOrUpload; slot i is filled by the upload reply for picture
	 * i, submitComment joins the slots with commas, and both arrays go back to null after a
	 * successful comment.
	 */
	private String[] bigPicUrls;
	private String[] smallPicUrls;
	/**
	 * Holds the result list of the latest successful picture-upload reply only; voiceResults holds
	 * the voice-upload reply's list.
	 */
	private ArrayList pictureResults;
	private ArrayList voiceResults;

	MediaPlayer mediaPlayer;

	HorizontalScrollView picScrollView;// 选择照片
	LinearLayout picContainer;
	GridView expressionGrid;// 表情
	private RecorderButton recorderButton; // 录音按钮
	private ImageView voiceToggleView;// 录音
	private ImageView textToggleView;
	private ImageView expressionButton;// 表情按钮
	private ImageView submitButton;
	private ImageView picButton;
	/**
	 * Picture URLs of the subtopic, parsed in onCreate; they drive the dots, the pager pages, the
	 * auto-scroll wraparound and the big-picture viewer.
	 */
	String[] bigPics;
	int spareIndex, unusedCounter;

	XListView commentList; // 评论list
	private LayoutInflater layoutInflater;
	private View headerView;
	private CommentListAdapter2 commentAdapter; // 评论adapter
	View topLayout;// 顶部显示布局
	private TextView titleView; // 频道主题
	private TextView nameView; // 名称
	private TextView timeView; // 时间
	private TextView commentCountView; // 评论数量
	private TextView praiseCountView; // 赞的数量
	TextView contentView; // 内容
	private TextView deleteView; // 删除

	private ImageView backButton;// 返回
	ImageView playButton;// 播放
	private ImageView choosePhotoButton;// 选择照片按钮
	private ImageLoader avatarLoader;
	private CircleImageView avatarView; // 头像
	private EditText commentEdit; // 评论输入
	private CircleSubtopic subtopic; // 频道item
	/**
	 * One-based page of comments; onRefresh resets it to 1, onLoadMore increments it, and the 628
	 * reply uses it to choose between replacing and appending.
	 */
	private int pageIndex = 1; // 评论的页编号
	/**
	 * One bundle reused by every command; each request method clears it first so keys from the
	 * previous command are not sent along.
	 */
	private Bundle requestParams = new Bundle();
	ArrayList resultList = null;

	private int screenWidth = 0; // 屏幕宽度

	/**
	 * Whether this file exists is the only thing that tells submitOrUpload that a voice clip is
	 * waiting to be sent.
	 */
	private String voicePath = RecorderButton.RESULT_PATH; // 录音文件路径
	/**
	 * 60000 ms, a 60-second recording limit handed to the recorder button.
	 */
	private final long timeLimit = 60000L;
	private String picPath = "";
	/**
	 * -1 means the next cropped photo is added as a new thumbnail; any other value is the
	 * thumbnail to replace, set by PicturePreviewClickListener.
	 */
	int editingPicIndex = -1; // 当前编辑的图片位置
	/**
	 * Local paths of the cropped photos, in the same order as their thumbnails in picContainer;
	 * the choose button hides at four.
	 */
	private ArrayList pendingPicPaths = new ArrayList();
	private int uploadedPicCount = 0; // 已经上传的图片数量
	/**
	 * The has* flags are set when an upload is sent, the *Done flags when its reply succeeds; the
	 * comment is submitted only once every started upload is done.
	 */
	private boolean hasPicUpload = false;
	private boolean hasVoiceUpload = false;
	private boolean picUploadDone = false;
	private boolean voiceUploadDone = false;
	private CommentActionListener commentCallback = new PraiseCallback(
			this);
	/**
	 * Created along with the activity; the timer thread and the voice thread post messages here so
	 * that view changes run on the handler's thread instead of theirs.
	 */
	Handler handler = new DetailHandler(this);

	/**
	 * 打开大图
	 * 
	 * @param index
	 */
	private void openBigPicture(int index) {
		// 跳转到大图
		Intent picBigIntent = new Intent(this, ShowSubtopicDetailBigActivity.class);
		// The whole URL array goes to the viewer together with the tapped index, so it can open at
		// that picture and still page through the rest.
		picBigIntent.putExtra("paths", bigPics);
		picBigIntent.putExtra("position", index);
		startActivity(picBigIntent);
	}

	/**
	 * 播放语音
	 * 
	 * @param url
	 */
	private void playVoice(String url) {
		// The play button toggles: a tap while the post's voice is playing stops it and restores
		// the play icon.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			playButton.setBackgroundResource(R.xml.school_subtopics_detail_play); // 设置播放按钮背景
		} else {
			// Before starting, the same two commands are sent that PraiseCallback.pause sends, and
			// any comment voice is stopped so that only one clip plays.
			sendCMD(502);
			sendCMD(524);
			// 停止播放评论中的语音
			if (commentAdapter != null) {
				commentAdapter.stopVoice();
			}
			// prepare() blocks while the clip loads, so playback is set up on a new thread, which
			// reports back to the handler.
			new Thread(new VoicePlayRunnable(this,
					url)).start();
		}
	}

	/**
	 * 插入表情
	 * 
	 * @param index
	 */
	private void insertEmoji(int index) {
		// index is a grid position below the last one, because onItemClick keeps the last cell for
		// delete.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), EmojiConfig.icons[index]); // 把当前表情转成位图

		ImageSpan imageSpan = new ImageSpan(this, bitmap);

		// The text keeps a marker, the index and the marker again, e.g. index 3 gives
		// "(!@#$%^*)3(!@#$%^*)", 19 characters; the span over all of them shows a single image.
		String emojiText = "(!@#$%^*)" + index + "(!@#$%^*)";
		SpannableString spannableString = new SpannableString(emojiText);
		spannableString.setSpan(imageSpan, 0, emojiText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The emoji goes in at the cursor, not at the end of the text.
		int currentIndex = commentEdit.getSelectionStart();
		Editable editable = commentEdit.getText();
		editable.insert(currentIndex, spannableString);
	}

	/**
	 * 提交评论
	 * 
	 * @param voice
	 */
	private void submitComment(String voice) {
		// content may be empty when the comment carries only pictures or voice.
		String content = commentEdit.getText().toString();

		requestParams.clear();
		requestParams.putString("subtopicId", subtopic.getId());
		requestParams.putString("content", content);

		// Joins the uploaded big-picture URLs with commas, e.g. ["a","b"] gives "a,b"; with no
		// pictures the value is the empty string.
		String bigs = "";
		if (bigPicUrls != null) {
			for (int i = 0; i < bigPicUrls.length; i++) {
				if (i == 0) {
					bigs = bigPicUrls[i];
				} else {
					bigs = bigs + "," + bigPicUrls[i];
				}
			}
		}
		String smalls = "";
		if (smallPicUrls != null) {
			for (int i = 0; i < smallPicUrls.length; i++) {
				if (i == 0) {
					smalls = smallPicUrls[i];
				} else {
					smalls = smalls + "," + smallPicUrls[i];
				}
			}
		}
		// 添加本地大图和小图url
		requestParams.putString("bigPic", bigs);
		requestParams.putString("smallPic", smalls);

		requestParams.putString("voice", voice);// 录音路径
		// The reply comes back to updateUI as 629, where success clears the draft.
		sendCMD(629, requestParams); // 发送评论

		// The text box is emptied as soon as the request is sent, before the reply arrives.
		commentEdit.setText("");

		// 输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Any exception from hiding the keyboard is only printed, so the submit still completes.
		try {
			imm.hideSoftInputFromWindow(commentEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decides whether the "load more" footer shows, based on how many comments the last page
	 * returned.
	 */
	private void showLoadState(int size) {
		if (size <= 0) {
			commentList.hideLoadMore();
			// An empty page only raises the "all data" toast when paging past the first page.
			if (pageIndex != 1)
				ToastUtil.show(getResources().getString(R.string.all_data), this);
		} else {
			// 20 is the page size requestComments asks for, so a full page means another may
			// follow: 20 shows the footer, 13 hides it.
			if (size >= 20) { // 可能还有评论
				commentList.showLoadMore();
			} else {
				commentList.hideLoadMore();
			}
		}
	}

	private void initViews() {
		avatarLoader = new ImageLoader(this, null);

		topLayout = findViewById(R.id.top_layout);
		// The title bar stays hidden until finishLoading or CommentScrollListener reveals it.
		topLayout.setVisibility(View.INVISIBLE); // 初始化时不显示标题

		commentList = (XListView) findViewById(R.id.album_audio_list);

		commentList.setOffsetRatio(4.5f);

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(subtopic.getTitle());

		backButton = (ImageView) findViewById(R.id.imv_back);
		backButton.setOnClickListener(this);

		// The post's body is a header view of the comment list, so it scrolls together with the
		// comments.
		headerView = layoutInflater.inflate(R.layout.layout_subtopic_item_detail, null);
		headerView.setOnTouchListener(this);

		indicatorContainer = (ViewGroup) headerView.findViewById(R.id.viewGroup);

		viewPager = (UITabViewPager) headerView.findViewById(R.id.guidePages);
		viewPager.setFocusable(true);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
		// Display mode 0 keeps the layout's pager size; any other mode makes the pager a square as
		// wide as the screen.
		int mode = MainActivity.displayMode;
		switch (mode) {
		case 0:
			break;

		default:
			lp.width = screenWidth;
			lp.height = screenWidth;
			viewPager.setLayoutParams(lp);
			break;
		}

		viewPager.setOnTouchListener(new GuidePageTouchListener(this));

		// 播放
		playButton = (ImageView) headerView.findViewById(R.id.imv_playorpause);
		playButton.setOnClickListener(this);
		// No voice URL means no play button.
		String voiceUrl = subtopic.getVoice();
		if (voiceUrl == null || "".equals(voiceUrl)) {
			playButton.setVisibility(View.GONE);
		}

		avatarView = (CircleImageView) headerView.findViewById(R.id.user_head_portrait);
		avatarLoader.loadImage(subtopic.getCreatorheadurl(), avatarView, R.drawable.choice_img_default, null);
		avatarView.setOnClickListener(this); // 点击头像跳转到个人空间

		nameView = (TextView) headerView.findViewById(R.id.tv_name);
		nameView.setText(subtopic.getCreatornickname());

		timeView = (TextView) headerView.findViewById(R.id.tv_time);
		timeView.setText(DisplayUtils.formatTime(this, subtopic.getCreatetime()));

		commentCountView = (TextView) headerView.findViewById(R.id.tv_subtopic_item_comment);
		commentCountView.setText(subtopic.getCommentcount());

		praiseCountView = (TextView) headerView.findViewById(R.id.tv_subtopic_item_praise);
		praiseCountView.setText(subtopic.getSupportcount());

		// 内容
		contentView = (TextView) headerView.findViewById(R.id.tv_content);
		contentView.setText(subtopic.getContent());

		deleteView = (TextView) headerView.findViewById(R.id.tv_delete);
		deleteView.setOnClickListener(this);
		// The delete link shows only when the logged-in user created the post; with no user
		// parameter, its visibility is left as the layout sets it.
		UserParameter userParameter = TransceiverApplication.getInstance().getUserParameter();
		if (userParameter != null) {
			if (userParameter.getUserId().equals(subtopic.getCreator())) { // 帖子是本人发布的
				deleteView.setVisibility(View.VISIBLE);
			} else {
				deleteView.setVisibility(View.GONE);
			}
		}

		// 评论
		voiceToggleView = (ImageView) findViewById(R.id.comment_voice);
		textToggleView = (ImageView) findViewById(R.id.comment_text);
		commentEdit = (EditText) findViewById(R.id.comment_edit);
		commentEdit.setOnTouchListener(new CommentEditTouchListener(this));
		// The recording icons are assigned to the shared config before the recorder button is set
		// up.
		VoiceIconConfig.icons = VOICE_ICONS;
		recorderButton = (RecorderButton) findViewById(R.id.comment_btn_voice);
		recorderButton.setLimitTime(timeLimit);

		submitButton = (ImageView) findViewById(R.id.comment_submit);
		picButton = (ImageView) findViewById(R.id.comment_pic);

		voiceToggleView.setOnClickListener(this);
		textToggleView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		picButton.setOnClickListener(this);

		bottomLayout = (RelativeLayout) headerView.findViewById(R.id.rl_title_bottom);
		picScrollView = (HorizontalScrollView) findViewById(R.id.hs_choosepic);
		picContainer = (LinearLayout) findViewById(R.id.ll_comment_choosephoto);
		choosePhotoButton = (ImageView) findViewById(R.id.imv_choosephoto);
		choosePhotoButton.setOnClickListener(this);
		expressionButton = (ImageView) findViewById(R.id.imv_expression);
		expressionButton.setOnClickListener(this);
		expressionGrid = (GridView) findViewById(R.id.gv_expression);
		expressionGrid.setOnItemClickListener(this);

		// 按钮
		praiseLayout = (RelativeLayout) headerView.findViewById(R.id.rl_subtopic_item_praise);
		reportLayout = (RelativeLayout) headerView.findViewById(R.id.rl_subtopic_item_jubao);
		refreshLayout = (RelativeLayout) headerView.findViewById(R.id.rl_subtopic_item_refresh);
		praiseLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
		refreshLayout.setOnClickListener(this);

		// list
		commentList.addHeaderView(headerView);
		commentList.setPadding(0, -120, 0, 0);
		commentList.setHeadViewVisible(false);

		commentAdapter = new CommentListAdapter2(this);
		commentAdapter.setCommentCallback(commentCallback);
		commentList.setAdapter(commentAdapter);
		commentList.setFocusable(false);
		commentList.setXListViewListener(this);
		commentList.setOnTouchListener(this);

		// 默认选择第一条，所以在此添加headerview
		commentList.setSelection(0);
		// Fetches page 1 and shows the refresh indicator; the 628 reply or a 527–531 failure ends
		// it through finishLoading.
		requestComments();
		commentList.showRefreshing();
		commentList.setOnScrollListener(new CommentScrollListener(this));

		// refreshPictures fills the adapter that setupPictureIndicators creates, so the two must
		// run in this order.
		setupPictureIndicators(); // 显示主题图片
		refreshPictures();
	}

	/**
	 * Builds one dot per picture when there is more than one, with the first dot focused, sets a
	 * fresh pager adapter and restarts the auto-scroll timer.
	 */
	private void setupPictureIndicators() {
		if (pageAdapter != null)
			pageAdapter.clear();
		if (bigPics.length > 1) {
			indicatorViews = new ImageView[bigPics.length];
			for (int i = 0; i < bigPics.length; i++) {
				indicatorView = new ImageView(this);
				indicatorView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
				indicatorView.setPadding(40, 0, 40, 0);
				indicatorViews[i] = indicatorView;
				if (i == 0) { // 第一个为选中状态
					indicatorViews[i]
							.setBackgroundResource(R.drawable.play_page_indicator_focused);
				} else {
					indicatorViews[i].setBackgroundResource(R.drawable.main_white_dian);
				}
				indicatorContainer.addView(indicatorViews[i]);
			}
		}

		// 主题图片适配器
		pageAdapter = new CustomPagerAdapter();
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));

		// A timer left from an earlier call is cancelled so repeated calls do not stack timers.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new AutoScrollTask(this);

		// 参数a指定Timer的Schedule方法的Task参数，参数b指定要延迟的时间，参数c指定每次执行之间的间隔
		timer.schedule(timerTask, 5000, 5000);
	}

	/**
	 * 请求评论
	 */
	private void requestComments() {
		// Asks for page pageIndex with 20 comments per page; the reply arrives as 628.
		requestParams.clear();
		requestParams.putString("subtopicId", subtopic.getId());
		requestParams.putString("pageIndex", pageIndex + "");
		requestParams.putString("pageSize", "20");
		sendCMD(628, requestParams);
	}

	/**
	 * 显示删除帖子dialog
	 */
	private void showDeleteDialog() {
		// The dialog's OK and Cancel views are wired to this activity's onClick, which handles
		// tv_ok and tv_cancel.
		View view = LayoutInflater.from(this).inflate(
				R.layout.tip_deletesubtopic, null);

		((TextView) view.findViewById(R.id.tv_ok))
				.setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_cancel))
				.setOnClickListener(this);

		tipDialog = new TipDialog(this);
		tipDialog.setDialogView(view);
		tipDialog.show();
	}

	/**
	 * 删除帖子
	 */
	private void requestDelete() {
		// The reply arrives as 648, where success closes the activity.
		requestParams.clear();
		requestParams.putString("subtopicId", subtopic.getId());
		sendCMD(648, requestParams);
	}

	/**
	 * 选择照片
	 */
	final void pickPhoto() {
		// Request code 1 routes the chosen image to onActivityResult; with no gallery app a toast
		// is shown instead.
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) { // 容错
			ToastUtil.show(R.string.no_found_pic, this);
		}
	}

	/**
	 * 提交评论或者上传图片
	 */
	private void submitOrUpload() {
		// Refuses to send when there is no text, no voice file and no picture; then checks every
		// pending picture file, and one missing file stops everything before any upload starts.
		String content = commentEdit.getText().toString();
		File voiceFile = new File(voicePath);
		if (TextUtils.isEmpty(content) && !voiceFile.exists()
				&& pendingPicPaths.size() == 0) {
			ToastUtil.show(R.string.comment_not_empty, this);
		} else {
			for (int i = 0; i < pendingPicPaths.size(); i++) {
				if (!new File((String)pendingPicPaths.get(i)).exists()) {
					ToastUtil.show(R.string.no_found_file, this);
					return;
				}
			}
			loadingDialog = new AnimationDialog(this, R.style.transceiver_dialog);
			loadingDialog.showLoading();
			// Each picture goes out as its own 625 command carrying its position, so the replies
			// can come back in any order and still fill the right slot.
			if (pendingPicPaths.size() > 0) { // 有图片要上传
				hasPicUpload = true;
				uploadedPicCount = 0;
				picUploadDone = false;
				// Both URL arrays get one slot per pending picture before any upload reply can
				// arrive.
				bigPicUrls = new String[pendingPicPaths.size()];
				smallPicUrls = new String[pendingPicPaths.size()];
				for (int i = 0; i < pendingPicPaths.size(); i++) {
					File picFile = new File((String)pendingPicPaths.get(i));
					if (picFile.exists()) {
						requestParams.clear();
						requestParams.putString("subtopicPicture", (String)pendingPicPaths.get(i));
						requestParams.putInt("subtopicPictureIndex", i);
						sendCMD(625, requestParams);
					}
				}
			}
			// The voice file goes out as 623; its reply and the picture replies meet in updateUI.
			if (new File(voicePath).exists()) { // 有录音文件
				hasVoiceUpload = true;
				requestParams.clear();
				requestParams.putString("subtopicVoice", voicePath);
				// 直接把文件路径设置进去
				sendCMD(623, requestParams);
			}
			// With nothing to upload the comment is sent at once, with an empty voice path.
			if (!hasPicUpload && !hasVoiceUpload) { // 如果没有要上传的图片和录音，直接提交评论
				submitComment("");
			}
		}
	}

	/**
	 * 发送点赞的请求
	 */
	private void requestPraise() {
		// Sends 630; the reply carries the new praise count, or an empty count when the user had
		// already praised.
		resultList = null;
		requestParams.clear();
		requestParams.putString("subtopicId", subtopic.getId());
		sendCMD(630, requestParams);
	}

	/**
	 * 点击举报的时候执行，把此主题提供给后台
	 */
	private void reportSubtopic() {
		requestParams.clear();
		requestParams.putString("subtopicId", subtopic.getId());
		sendCMD(631, requestParams);
	}

	private void showTitle() {
		// The title bar slides in with the show animation and then stays visible.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.play_datel_title_show);
		topLayout.startAnimation(animation);
		topLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 结束刷新
	 */
	private void finishLoading() {
		// Stops both list indicators; the first call also reveals the title bar.
		commentList.stopLoadMore();
		commentList.stopRefresh();
		if (topLayout.getVisibility() == View.INVISIBLE) {
			showTitle();
		}
	}
	
	/**
	 * 删除录音文件
	 */
	private void deleteVoiceFile() {
		// Removes the recorded clip so a later submit no longer finds a voice to upload.
		File sourceFile = new File(voicePath);
		if (sourceFile.exists()) {
			sourceFile.delete();
		}
	}
	
	public String getPathFromUri(Uri uri) {
		// The path is read from the DATA column of the first row of the query result, or is null
		// when the query gives no cursor, data column or row.
		Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (columnIndex == -1 || !cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(columnIndex);
	}

	@Override
	public void onRefresh() {
		// Starts again from page 1; the footer stays hidden until the reply's size decides through
		// showLoadState.
		pageIndex = 1;
		requestComments();
		commentList.hideLoadMore(); // 设置footer可以显示出来
	}

	@Override
	public void onLoadMore() {
		// The next page is appended when its 628 reply arrives.
		pageIndex++;
		requestComments();
	}

	/**
	 * 刷新图片
	 */
	public void refreshPictures() {
		// Adds one square, screen-wide ImageView per big-picture URL, each with a click listener
		// that knows its own index.
		if (pageAdapter != null) // 先清空原来的view
			pageAdapter.clear();
		if (bigPics != null && bigPics.length > 0) {
			for (int i = 0; i < bigPics.length; i++) {
				ImageView imageview = new ImageView(this);
				imageview.setScaleType(ImageView.ScaleType.FIT_XY); // 有些拉伸
				imageview.setAdjustViewBounds(true); // 能适应高度
				imageview.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
				picLoader.display(bigPics[i], imageview, R.drawable.topic_detail_default_img, null);
				imageview.setOnClickListener(new PictureClickListener(this, i));
				pageAdapter.addView(imageview);
				pageAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picks and crops are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1: // 选择照片
				// The gallery result is turned into a file path and sent to the crop screen at 500
				// × 500 under request code 2.
				String selectPhotoPath = getPathFromUri(data.getData());
				if (selectPhotoPath != null && selectPhotoPath.trim().length() > 0) {
					Intent intent = new Intent(this, CropImageActivity.class);
					int wh = 500;
					intent.putExtra("PATH", selectPhotoPath); // 这里第二个参数设置进去的是图片的源路径
					intent.putExtra("width", wh);
					intent.putExtra("height", wh);
					startActivityForResult(intent, 2);
				} else {
					ToastUtil.show(R.string.no_found_file, this);
				}
				break;
			case 2: // 裁剪照片
				try {
					// The crop screen returns the cropped file's path, which is decoded for the
					// thumbnail.
					picPath = data.getStringExtra("PATH");
					Bitmap bitmap = BitmapFactory.decodeFile(picPath);
					if (editingPicIndex == -1) { // 新增图片
						// 图片添加到集合中
						pendingPicPaths.add(picPath);
						ImageView picView = new ImageView(this);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								DisplayUtils.dpToPx(60.0f, this), DisplayUtils.dpToPx(60.0f, this));
						lp.setMargins(0, 0, DisplayUtils.dpToPx(5.0f, this), 0);
						picView.setLayoutParams(lp);
						picView.setImageBitmap(bitmap);
						picView.setOnClickListener(new PicturePreviewClickListener(this));
						// 在选择照片按钮的前面显示图片,选满4张就隐藏选择照片按钮
						picContainer.addView(picView, picContainer.getChildCount() - 1);
						if (pendingPicPaths.size() == 4) {
							choosePhotoButton.setVisibility(View.GONE);
						}
					} else { // 替换已选的图片
						// The replacement only happens while the index still points at a child of
						// the container.
						if (editingPicIndex < picContainer.getChildCount()) {
							pendingPicPaths.set(editingPicIndex, picPath);
							ImageView picView = (ImageView)picContainer.getChildAt(editingPicIndex);
							picView.setImageBitmap(bitmap);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_choosephoto:
			editingPicIndex = -1;
			pickPhoto();
			break;
		// Voice mode: shows the recorder and the back-to-text toggle, and hides the text box and
		// both panels.
		case R.id.comment_voice: // 评论录音
			voiceToggleView.setVisibility(View.GONE);
			textToggleView.setVisibility(View.VISIBLE);
			recorderButton.setVisibility(View.VISIBLE);
			picScrollView.setVisibility(View.GONE);
			expressionGrid.setVisibility(View.GONE);
			commentEdit.setVisibility(View.GONE);
			break;
		// Text mode: the reverse of voice mode, with the recorder hidden and the text box shown.
		case R.id.comment_text: // 评论文字
			voiceToggleView.setVisibility(View.VISIBLE);
			textToggleView.setVisibility(View.GONE);
			recorderButton.setVisibility(View.GONE);
			picScrollView.setVisibility(View.GONE);
			expressionGrid.setVisibility(View.GONE);
			commentEdit.setVisibility(View.VISIBLE);
			break;
		case R.id.comment_pic: // 评论选择图片
			// The picture panel toggles, and opening it closes the emoji grid.
			if (picScrollView.isShown()) { // 已经显示
				picScrollView.setVisibility(View.GONE);
			} else { // 没有显示
				picScrollView.setVisibility(View.VISIBLE);
				expressionGrid.setVisibility(View.GONE); // 表情隐藏
			}
			break;
		case R.id.comment_submit: // 提交评论
			picScrollView.setVisibility(View.GONE);
			expressionGrid.setVisibility(View.GONE);
			submitOrUpload();
			break;
		case R.id.imv_expression: // 表情
			// The emoji grid toggles; opening it hides the keyboard and the picture panel and sets
			// a new adapter each time.
			if (expressionGrid.isShown()) {
				expressionGrid.setVisibility(View.GONE);
			} else {
				// 输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				try {
					imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
					e.printStackTrace();
				}

				picScrollView.setVisibility(View.GONE);
				expressionGrid.setVisibility(View.VISIBLE);
				// 设置表情
				SubtopicExpressionGridAdapter expressionAdapter = new SubtopicExpressionGridAdapter(this);
				expressionGrid.setAdapter(expressionAdapter);
			}
			break;
		case R.id.imv_back: // 返回
			// Back stops both the post's voice and any comment voice and deletes the unsent clip
			// before finishing.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			if (commentAdapter != null) {
				commentAdapter.stopVoice();
			}
			// 录音
			deleteVoiceFile();
			finish();
			break;
		case R.id.user_head_portrait: // 查看头像
			Intent spaceActivityIntent = new Intent(this, SpaceActivity.class);
			spaceActivityIntent.putExtra("uid", subtopic.getCreator());
			startActivity(spaceActivityIntent);
			break;
		case R.id.imv_playorpause: // 播放
			playVoice(subtopic.getVoice());
			break;
		case R.id.rl_subtopic_item_praise: // 点赞
			// These three rely on loadingDialog from onCreate; their replies (630, 631, 628)
			// dismiss it.
			loadingDialog.showLoading();
			requestPraise();
			break;
		case R.id.rl_subtopic_item_jubao: // 举报
			loadingDialog.showLoading();
			reportSubtopic();
			break;
		case R.id.rl_subtopic_item_refresh: // 刷新
			loadingDialog.showLoading();
			requestComments();
			break;
		case R.id.tv_delete: // 删除帖子
			showDeleteDialog();
			break;
		// The dialog closes first, then the delete request goes out.
		case R.id.tv_ok: // 确认删除
			if (tipDialog != null && tipDialog.isShowing()) {
				tipDialog.dismiss();
			}
			requestDelete();
			break;
		case R.id.tv_cancel:
			if (tipDialog != null && tipDialog.isShowing()) {
				tipDialog.dismiss();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_subtopics_detail);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// screenWidth sizes the pager in initViews and the picture pages in refreshPictures, so it
		// is set before initViews runs.
		screenWidth = dm.widthPixels;
		
		loadingDialog = new AnimationDialog(this, R.style.transceiver_dialog);

		subtopic = (CircleSubtopic)getIntent().getParcelableExtra("circleSubtopic");
		if (subtopic != null) {
			String bigPicsText = subtopic.getBigpics();
			// "a,b" becomes two URLs, "a" a single one, and an empty list falls back to the single
			// bigpic field.
			if (bigPicsText.contains(",")) {
				bigPics = bigPicsText.split(",");
			} else {
				if (!TextUtils.isEmpty(bigPicsText)) {
					bigPics = new String[] { bigPicsText };
				} else {
					bigPics = new String[]{subtopic.getBigpic()};
				}
			}
		}
		picLoader = new ImageLoader(this, null);

		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		initViews();

	}

	@Override
	protected void onDestroy() {
		// Stops the auto-scroll timer, releases the player and deletes any unsent clip.
		if (timer != null) {
			timer.cancel();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (commentAdapter != null) {
			commentAdapter.stopVoice();
		}
		// 录音
		deleteVoiceFile();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Every grid cell but the last inserts its emoji; the last cell works as delete.
		if (position < EmojiConfig.icons.length - 1) { // 最后一个的id一定是length-1
			insertEmoji(position);
		} else if (position == EmojiConfig.icons.length - 1) { // 如果是删除键
			int currentPosition = commentEdit.getSelectionStart(); // 获得当前光标的位置
			if (!TextUtils.isEmpty(commentEdit.getText())
					&& currentPosition != 0) {
				// 光标位置大于表情的时候执行下面
				if (currentPosition > "(!@#$%^*)".length() * 2
						&& commentEdit
								.getText()
								.toString()
								.substring(currentPosition - "(!@#$%^*)".length(), currentPosition)
								.equals("(!@#$%^*)")) {
					// 整个表情的起始位置
					int deleteStart = commentEdit.getText().toString().substring(0, currentPosition - "(!@#$%^*)".length()).lastIndexOf("(!@#$%^*)");
					
					commentEdit
							.getText()
							.delete(deleteStart, currentPosition);
				} else {
					// 不含有表情,删除一个字符
					commentEdit.getText().delete(currentPosition - 1,
							currentPosition);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: // 监控/拦截/屏蔽返回键
				// Same clean-up as the back button; super.onKeyDown then handles the key as usual.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				if (commentAdapter != null) {
					commentAdapter.stopVoice();
				}
				// 删除录音文件
				deleteVoiceFile();
				break;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// The page name matches the one started in onResume, so the analytics page spans each
		// visible period.
		MobclickAgent.onPageEnd("SchoolSubtopicDetailActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("SchoolSubtopicDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//点击其他文字、评论条的时候，表情图标要隐藏
		picScrollView.setVisibility(View.GONE);
		expressionGrid.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		try {
			imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false lets the touched view handle the event as usual.
		return false;
	}

	@Override
	public boolean updateUI(int id, Bundle bundle) {
		// The codes 527 to 531 end the loading state. 528 additionally reports a timeout and 531 a
		// network error; 531 also closes the loading dialog of a failed upload or comment.
		switch (id) {
			case 527:
				finishLoading();
				break;
			case 528:
				finishLoading();
				ToastUtil.show(R.string.exception_timeout, this);
				break;
			case 529:
			case 530:
				finishLoading();
				break;
			case 531:
				finishLoading();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismissLoading();
				}
				ToastUtil.show(R.string.networkerror, this);
				break;
			case 623: // 上传录音返回
				// A "failed" status shows the server's description, or a default text when it is
				// empty, and closes the loading dialog.
				String error = bundle.getString("status");
				if ("failed".equals(error)) {
					String des = bundle.getString("des");
					des = TextUtils.isEmpty(des) ? getResources().getString(R.string.upload_voice_fail) : des;
					ToastUtil.show(des, this);
					loadingDialog.dismissLoading();
				} else {
					// With pictures also on the way, the comment waits until picUploadDone;
					// otherwise it is sent at once with the first voice result's path.
					voiceUploadDone = true;
					voiceResults = bundle.getParcelableArrayList("result");
					if (hasPicUpload) { // 上传图片就需要等图片和录音都上传完成
						if (picUploadDone) { // 只有图片全部上传完成且录音也上传完了才能提交评论
							if (pictureResults.size() == 0
									|| voiceResults.size() == 0) {
								ToastUtil.show(R.string.pic_voice_path_error, this);
								loadingDialog.dismissLoading();
							} else {
								submitComment(((SubtopicVoice)voiceResults.get(0))
										.getPath());
							}
						}
					} else {
						if (voiceResults.size() == 0) {
							ToastUtil.show(R.string.voice_path_error, this);
							loadingDialog.dismissLoading();
						} else {
							submitComment(((SubtopicVoice)voiceResults.get(0))
									.getPath());
						}
					}
				}
			break;
			case 625: // 上传图片返回
				// A failed picture upload shows a message and closes the dialog; the count is only
				// raised for successful replies.
				error = bundle.getString("status");
				if ("failed".equals(error)) {
					String des = bundle.getString("des");
					des = TextUtils.isEmpty(des) ? getResources().getString(R.string.upload_picture_fail) : des;
					ToastUtil.show(des, this);
					loadingDialog.dismissLoading();
				} else {
					uploadedPicCount++;
					pictureResults = bundle.getParcelableArrayList("result");
					// The index sent with the request tells which slot of the URL arrays this
					// reply fills.
					int index = bundle.getInt("subtopicPictureIndex");
					if (pictureResults.size() == 0) {
						ToastUtil.show(R.string.pic_path_error, this);
						loadingDialog.dismissLoading();
					} else {
						SubtopicPicture subtopicPicture = (SubtopicPicture)pictureResults.get(0);
						bigPicUrls[index] = subtopicPicture.getBigpicpath();
						smallPicUrls[index] = subtopicPicture.getSmallpicpath();
						// 发送提交评论命令
						if (uploadedPicCount == pendingPicPaths.size()) { // 全部上传完成
							picUploadDone = true;
							if (hasVoiceUpload) { // 上传了录音
								if (voiceUploadDone) { // 只有图片全部上传完成且录音也上传完了才能提交评论
									if (pictureResults.size() != 0
											&& voiceResults.size() != 0) {
										submitComment(((SubtopicVoice)voiceResults
												.get(0)).getPath());
									} else {
										ToastUtil.show(R.string.pic_voice_path_error, this);
										loadingDialog.dismissLoading();
									}
								}
							} else {
								if (pictureResults.size() == 0) {
									ToastUtil.show(R.string.pic_path_error, this);
									loadingDialog.dismissLoading();
								} else {
									submitComment("");
								}
							}
						}
					}
				}
			break;
			case 628: // 获取评论返回
				// The dialog is showing only when the refresh button started the request.
				if (loadingDialog != null && loadingDialog.isShowing()) { // 来自button
					loadingDialog.dismissLoading();
				}
				finishLoading();
				resultList = bundle.getParcelableArrayList("result");
				if (resultList != null && resultList.size() > 0) {
					// Page 1 shows the reply's size; later pages add it to the comments already
					// shown, e.g. 20 shown plus 7 new gives "27".
					commentCountView.setText((pageIndex == 1 ? 0 : commentAdapter.getCount()) + resultList.size() + "");
					showLoadState(resultList.size());
					if (pageIndex == 1) { // 第一页
						// false replaces the list with page 1; true appends a later page.
						commentAdapter.updateComments(resultList, false);
					} else {
						commentAdapter.updateComments(resultList, true);
					}
				} else {
					showLoadState(0);
				}
			break;
			case 629: // 提交评论
				resultList = bundle.getParcelableArrayList("result");
				if (resultList != null && resultList.size() > 0) {
					Status result = (Status)resultList.get(0);
					// Code "0" is taken as success; any other code shows the server's description.
					if ("0".equals(result.getCode())) {
						// 清空文件
						// 录音
						deleteVoiceFile();
						// 图片
						int count = picContainer.getChildCount() - 1;
						for (int i = 0; i < count; i++) {
							picContainer.removeViewAt(0);
						}
						choosePhotoButton.setVisibility(View.VISIBLE);
						uploadedPicCount = 0;
						// All upload state goes back to its starting values so the next comment
						// begins from scratch.
						pendingPicPaths = new ArrayList();
						// 清空
						picPath = "";
						hasVoiceUpload = false;
						voiceUploadDone = false;
						hasPicUpload = false;
						picUploadDone = false;
						bigPicUrls = null;
						smallPicUrls = null;
						// 成功后需要刷新一下list
						requestComments(); // 已经设置了loading对话框消失
					} else {
						loadingDialog.dismissLoading();
						String msg = result.getDescription();
						ToastUtil.show(msg, this);
					}
				} else {
					loadingDialog.dismissLoading();
				}
			break;
			case 630: // 点赞返回
				if (loadingDialog != null && loadingDialog.isShowing()) { // 来自button
					loadingDialog.dismissLoading();
				}
				resultList = bundle.getParcelableArrayList("result");
				if (resultList != null && resultList.size() > 0) {
					CircleSubtopicPraise praise = (CircleSubtopicPraise)resultList.get(0);
					// 如果是重复点赞，那么点赞数量为“”
					String count = praise.getSubTopicSupportCount();
					// An empty or missing count means the post was already praised, so the shown
					// count stays as it is.
					if (count == null || "".equals(count)) {
						ToastUtil.show(R.string.have_praised, this);
					} else {
						praiseCountView.setText(praise.getSubTopicSupportCount());
					}
				}
			break;
			case 631: // 举报返回
				if (loadingDialog != null && loadingDialog.isShowing()) { // 来自button
					loadingDialog.dismissLoading();
				}
				ToastUtil.show(R.string.have_reported, this);
			break;
			case 648: // 删除帖子返回
				ArrayList result = bundle.getParcelableArrayList("result");
				if (result != null && result.size() > 0) {
					Status localResult = (Status) result.get(0);
					// On success the activity closes; any other code, or no result, shows the
					// failure toast.
					if ("0".equals(localResult.getCode())) {
						ToastUtil.show(R.string.delete_subtopic_success, this);
						// 删除录音
						deleteVoiceFile();
						finish();
					} else {
						ToastUtil.show(R.string.delete_subtopic_fail, this);
					}
				} else {
					ToastUtil.show(R.string.delete_subtopic_fail, this);
				}
				break;
		}
		return false;
	}

	/** 主题图片自动翻页、播放按钮状态 */
	static class DetailHandler extends Handler {
		static final int NEXT_PICTURE = 0;
		static final int VOICE_PLAYING = 1;
		static final int VOICE_STOPPED = 2;
		private SchoolSubtopicDetailActivity activity;

		DetailHandler(SchoolSubtopicDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NEXT_PICTURE:
				if (activity.bigPics != null && activity.bigPics.length > 1) {
					// Moves to the next page and wraps to the first: with 3 pictures, page 2 goes
					// to 0.
					activity.viewPager.setCurrentItem((activity.viewPager.getCurrentItem() + 1)
							% activity.bigPics.length);
				}
				break;
			case VOICE_PLAYING:
				activity.playButton.setBackgroundResource(R.xml.school_subtopics_detail_pause);
				break;
			case VOICE_STOPPED:
				activity.playButton.setBackgroundResource(R.xml.school_subtopics_detail_play);
				break;
			}
		}
	}

	/** 每 5 秒翻到下一张主题图片 */
	static class AutoScrollTask extends TimerTask {
		private SchoolSubtopicDetailActivity activity;

		AutoScrollTask(SchoolSubtopicDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs on the timer's thread, so it only posts a message and leaves the page change to
			// the handler.
			activity.handler.sendEmptyMessage(DetailHandler.NEXT_PICTURE);
		}
	}

	/** 在后台线程里准备并播放帖子的声音 */
	static class VoicePlayRunnable implements Runnable {
		private SchoolSubtopicDetailActivity activity;
		private String url;

		VoicePlayRunnable(SchoolSubtopicDetailActivity activity, String url) {
			this.activity = activity;
			this.url = url;
		}

		@Override
		public void run() {
			// Locking on the class stops two play threads from resetting and preparing the shared
			// player at the same time.
			synchronized (VoicePlayRunnable.class) {
				try {
					if (activity.mediaPlayer == null) {
						activity.mediaPlayer = new MediaPlayer();
					}
					MediaPlayer player = activity.mediaPlayer;
					// reset returns a reused player to its idle state so it accepts a new data
					// source.
					player.reset();
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							activity.handler.sendEmptyMessage(DetailHandler.VOICE_STOPPED);
						}
					});
					player.setDataSource(url);
					player.prepare();
					player.start();
					activity.handler.sendEmptyMessage(DetailHandler.VOICE_PLAYING);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while loading or starting puts the button back to its play icon.
					activity.handler.sendEmptyMessage(DetailHandler.VOICE_STOPPED);
				}
			}
		}
	}

	/** 评论列表的回调：进空间、停止帖子的声音 */
	static class PraiseCallback implements CommentActionListener {
		private SchoolSubtopicDetailActivity activity;

		PraiseCallback(SchoolSubtopicDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void toSpace(String userUid) {
			Intent intent = new Intent(activity, SpaceActivity.class);
			intent.putExtra("uid", userUid);
			activity.startActivity(intent);
		}

		@Override
		public void pause() {
			// Called by the comment adapter; it sends the same two commands as playVoice and stops
			// the post's voice if it is playing.
			activity.sendCMD(502);
			activity.sendCMD(524);
			if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
				activity.mediaPlayer.stop();
				activity.playButton.setBackgroundResource(R.xml.school_subtopics_detail_play);
			}
		}
	}

	/** 按住主题图片时收起表情、图片面板和输入法 */
	static class GuidePageTouchListener implements View.OnTouchListener {
		private SchoolSubtopicDetailActivity activity;

		GuidePageTouchListener(SchoolSubtopicDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Uses the activity's own touch handling, so the pager closes the panels and the
			// keyboard like the rest of the header.
			return activity.onTouch(v, event);
		}
	}

	/** 点输入框时收起表情和图片面板，输入框照常获得焦点 */
	static class CommentEditTouchListener implements View.OnTouchListener {
		private SchoolSubtopicDetailActivity activity;

		CommentEditTouchListener(SchoolSubtopicDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			activity.picScrollView.setVisibility(View.GONE);
			activity.expressionGrid.setVisibility(View.GONE);
			// Returning false lets the text box take focus and open the keyboard as usual.
			return false;
		}
	}

	/** 列表头滚出屏幕后显示顶部标题 */
	static class CommentScrollListener implements AbsListView.OnScrollListener {
		private SchoolSubtopicDetailActivity activity;

		CommentScrollListener(SchoolSubtopicDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// Once the first visible item is past index 1, the title bar is shown; it is only done
			// while the bar is not yet visible.
			if (firstVisibleItem > 1 && activity.topLayout.getVisibility() != View.VISIBLE) {
				activity.showTitle();
			}
		}
	}

	/** 主题图片翻页时更新小圆点 */
	static class PageChangeListener implements ViewPager.OnPageChangeListener {
		private SchoolSubtopicDetailActivity activity;

		PageChangeListener(SchoolSubtopicDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			ImageView[] dots = activity.indicatorViews;
			if (dots == null) {
				return;
			}
			for (int i = 0; i < dots.length; i++) {
				// Only the dot at position modulo the dot count is drawn as focused.
				dots[i].setBackgroundResource(i == position % dots.length
						? R.drawable.play_page_indicator_focused : R.drawable.main_white_dian);
			}
		}
	}

	/** 点主题图片看大图 */
	static class PictureClickListener implements View.OnClickListener {
		private SchoolSubtopicDetailActivity activity;
		private int index;

		PictureClickListener(SchoolSubtopicDetailActivity activity, int index) {
			this.activity = activity;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			activity.openBigPicture(index);
		}
	}

	/** 点已选的评论图片，重新选一张替换它 */
	static class PicturePreviewClickListener implements View.OnClickListener {
		private SchoolSubtopicDetailActivity activity;

		PicturePreviewClickListener(SchoolSubtopicDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Thumbnails come before the button in the same order as pendingPicPaths, so the child
			// index is also the path index to replace.
			activity.editingPicIndex = activity.picContainer.indexOfChild(v);
			activity.pickPhoto();
		}
	}
}
