/*
 * Runs as a background service that takes numbered commands with a Bundle and answers through
 * updateClient. Most commands build one network or database task, which starts only when the
 * network is up. Playback commands are handled here instead: radio streams on a private
 * MediaPlayer, albums through Mp3MediaPlayer, and circle voice clips on the static player with an
 * optional quieter background track. Static fields such as playRecorder, isMp3 and radioPlaying
 * hold playback state for other screens, and every change is announced with a "circle_changestate"
 * broadcast. Playing on a non-wifi network can first require confirmation in a system-alert
 * dialog.
 */
package cn.evrerex.transceiver.server;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.dao.ListenAudioImpl;
import cn.evrerex.transceiver.db.ListenRadioDB;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.getdata.ActivateuserTask;
import cn.evrerex.transceiver.getdata.AddAttentionTask;
import cn.evrerex.transceiver.getdata.AddCircleHitLogTask;
import cn.evrerex.transceiver.getdata.AddClassHitLogTask;
import cn.evrerex.transceiver.getdata.AddFeedbackTask;
import cn.evrerex.transceiver.getdata.AddRecommendationHitLogTask;
import cn.evrerex.transceiver.getdata.AddSearchLogTask;
import cn.evrerex.transceiver.getdata.AddSearchRecordTask;
import cn.evrerex.transceiver.getdata.AddSubtopicCommentTask;
import cn.evrerex.transceiver.getdata.AddSubtopicPraiseTask;
import cn.evrerex.transceiver.getdata.AddSubtopicReleaseLogTask;
import cn.evrerex.transceiver.getdata.AddTopicAlbumHitLogTask;
import cn.evrerex.transceiver.getdata.AddTopicSupportTask;
import cn.evrerex.transceiver.getdata.AddTopicTask;
import cn.evrerex.transceiver.getdata.AlbumSearchTask;
import cn.evrerex.transceiver.getdata.AppointmentTask;
import cn.evrerex.transceiver.getdata.BatchAddAttentionTask;
import cn.evrerex.transceiver.getdata.CancelAttentionTask;
import cn.evrerex.transceiver.getdata.CancelCollectTopicTask;
import cn.evrerex.transceiver.getdata.ChangeCollegeTask;
import cn.evrerex.transceiver.getdata.ChannelProvinceTask;
import cn.evrerex.transceiver.getdata.ChoiceAlbumTask;
import cn.evrerex.transceiver.getdata.ChoiceTask;
import cn.evrerex.transceiver.getdata.CollectTopicTask;
import cn.evrerex.transceiver.getdata.CollectionTask;
import cn.evrerex.transceiver.getdata.CollectionTopicTask;
import cn.evrerex.transceiver.getdata.CommentSubmitTask;
import cn.evrerex.transceiver.getdata.CustomAddRecommendTask;
import cn.evrerex.transceiver.getdata.CustomRecommendedTask;
import cn.evrerex.transceiver.getdata.DBAddChoiseAlbum;
import cn.evrerex.transceiver.getdata.DBAddChoiseBanner;
import cn.evrerex.transceiver.getdata.DBAddChoiseRadioChannel;
import cn.evrerex.transceiver.getdata.DBAddClass;
import cn.evrerex.transceiver.getdata.DBAddListenRadio;
import cn.evrerex.transceiver.getdata.DBAddListenTopic;
import cn.evrerex.transceiver.getdata.DBAddNewestAlbum;
import cn.evrerex.transceiver.getdata.DBAddRecommendByClassId;
import cn.evrerex.transceiver.getdata.DBDelListenRadio;
import cn.evrerex.transceiver.getdata.DBDelListenTopic;
import cn.evrerex.transceiver.getdata.DBGetChoiseAlbum;
import cn.evrerex.transceiver.getdata.DBGetChoiseBanner;
import cn.evrerex.transceiver.getdata.DBGetChoiseRadio;
import cn.evrerex.transceiver.getdata.DBGetClass;
import cn.evrerex.transceiver.getdata.DBGetListenRadio;
import cn.evrerex.transceiver.getdata.DBGetListenTopic;
import cn.evrerex.transceiver.getdata.DBGetMyListenRadio;
import cn.evrerex.transceiver.getdata.DBGetMyListenTopic;
import cn.evrerex.transceiver.getdata.DBGetNewestAlbum;
import cn.evrerex.transceiver.getdata.DBGetProvince;
import cn.evrerex.transceiver.getdata.DBGetRecommendByClassId;
import cn.evrerex.transceiver.getdata.DeleteAllSearchRecordTask;
import cn.evrerex.transceiver.getdata.DeleteSearchRecordTask;
import cn.evrerex.transceiver.getdata.DeleteSubtopicTask;
import cn.evrerex.transceiver.getdata.FeedbackIntroduceTask;
import cn.evrerex.transceiver.getdata.GetAlbumClassTask;
import cn.evrerex.transceiver.getdata.GetAllSchoolTask;
import cn.evrerex.transceiver.getdata.GetAttentionListTask;
import cn.evrerex.transceiver.getdata.GetBannerListTask;
import cn.evrerex.transceiver.getdata.GetBannerRadioChannelTask;
import cn.evrerex.transceiver.getdata.GetCircleAlbumListTask;
import cn.evrerex.transceiver.getdata.GetCircleDynamicListTask;
import cn.evrerex.transceiver.getdata.GetCircleSchoolTask;
import cn.evrerex.transceiver.getdata.GetCircleSubtopicCommentsTask;
import cn.evrerex.transceiver.getdata.GetCircleSubtopicTask;
import cn.evrerex.transceiver.getdata.GetCircleTopicTask;
import cn.evrerex.transceiver.getdata.GetCitysTask;
import cn.evrerex.transceiver.getdata.GetColleageUserListTask;
import cn.evrerex.transceiver.getdata.GetCommentListTask;
import cn.evrerex.transceiver.getdata.GetConfigTask;
import cn.evrerex.transceiver.getdata.GetDynamicByIdListTask;
import cn.evrerex.transceiver.getdata.GetDynamicListTask;
import cn.evrerex.transceiver.getdata.GetDynamicNoLoginListTask;
import cn.evrerex.transceiver.getdata.GetEffectVoiceListTask;
import cn.evrerex.transceiver.getdata.GetEventTopicListTask;
import cn.evrerex.transceiver.getdata.GetFansListTask;
import cn.evrerex.transceiver.getdata.GetFootMarkListTask;
import cn.evrerex.transceiver.getdata.GetGuessYouLikeRadioTask;
import cn.evrerex.transceiver.getdata.GetInternationalRadioTask;
import cn.evrerex.transceiver.getdata.GetIsAttentionTask;
import cn.evrerex.transceiver.getdata.GetLocalRadioTask;
import cn.evrerex.transceiver.getdata.GetMyAlbumTask;
import cn.evrerex.transceiver.getdata.GetRadioChannelDetailsTask;
import cn.evrerex.transceiver.getdata.GetRadioChannelTask;
import cn.evrerex.transceiver.getdata.GetRadioClassTask;
import cn.evrerex.transceiver.getdata.GetRadioFavoriteRank;
import cn.evrerex.transceiver.getdata.GetRadioListenRank;
import cn.evrerex.transceiver.getdata.GetRadioProvinceTask;
import cn.evrerex.transceiver.getdata.GetRadioTopTask;
import cn.evrerex.transceiver.getdata.GetRankingTask;
import cn.evrerex.transceiver.getdata.GetSearchRecordTask;
import cn.evrerex.transceiver.getdata.GetSomeStatusTask;
import cn.evrerex.transceiver.getdata.GetSubscribedAlbumClassListTask;
import cn.evrerex.transceiver.getdata.GetSubtopicByTagListTask;
import cn.evrerex.transceiver.getdata.GetSubtopicRecommendationTask;
import cn.evrerex.transceiver.getdata.GetSubtopicSupportListTask;
import cn.evrerex.transceiver.getdata.GetSystemVoiceTask;
import cn.evrerex.transceiver.getdata.GetTagRecommendationTask;
import cn.evrerex.transceiver.getdata.GetTagsListTask;
import cn.evrerex.transceiver.getdata.GetTopicAlbumByCircleTask;
import cn.evrerex.transceiver.getdata.GetTopicAlbumByClassId;
import cn.evrerex.transceiver.getdata.GetTopicAlbumDownloadRank;
import cn.evrerex.transceiver.getdata.GetTopicAlbumListenRank;
import cn.evrerex.transceiver.getdata.GetTopicAlbumNewestRank;
import cn.evrerex.transceiver.getdata.GetTopicAlbumSubscribeRank;
import cn.evrerex.transceiver.getdata.GetTopicDetailTask;
import cn.evrerex.transceiver.getdata.GetTopiclistTask;
import cn.evrerex.transceiver.getdata.GetUserInfo;
import cn.evrerex.transceiver.getdata.GetUserSubscribedRadioClassTask;
import cn.evrerex.transceiver.getdata.GetUserSubscribedTopicAlbumTask;
import cn.evrerex.transceiver.getdata.GuessYouLikeAddUserfavdelTask;
import cn.evrerex.transceiver.getdata.GuessYouLikeSubscribedTopicAlbumTask;
import cn.evrerex.transceiver.getdata.GuessYouLikeTopicAlbumTask;
import cn.evrerex.transceiver.getdata.IsCollectTopicTask;
import cn.evrerex.transceiver.getdata.IsCollectedRadioTask;
import cn.evrerex.transceiver.getdata.IsSignedInTask;
import cn.evrerex.transceiver.getdata.IsSubscribedTopicAlbumTask;
import cn.evrerex.transceiver.getdata.IsSupportAudioTask;
import cn.evrerex.transceiver.getdata.ListeningRecordsTask;
import cn.evrerex.transceiver.getdata.LoginTask;
import cn.evrerex.transceiver.getdata.LoginThirdBindTask;
import cn.evrerex.transceiver.getdata.LoginThirdTask;
import cn.evrerex.transceiver.getdata.MainCommentAlbumTask;
import cn.evrerex.transceiver.getdata.MainPushTopicAlbumTask;
import cn.evrerex.transceiver.getdata.MessageTask;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.getdata.MyFavoriteTask;
import cn.evrerex.transceiver.getdata.MySubscriptionsTask;
import cn.evrerex.transceiver.getdata.NewestAlbumTask;
import cn.evrerex.transceiver.getdata.NotificationTask;
import cn.evrerex.transceiver.getdata.ProgramTask;
import cn.evrerex.transceiver.getdata.RadioOrderTask;
import cn.evrerex.transceiver.getdata.RecommendByIdTask;
import cn.evrerex.transceiver.getdata.RecommendedTask;
import cn.evrerex.transceiver.getdata.RegisterTask;
import cn.evrerex.transceiver.getdata.ReportSubtopicTask;
import cn.evrerex.transceiver.getdata.SchoolToCircleTask;
import cn.evrerex.transceiver.getdata.SearchAudioTask;
import cn.evrerex.transceiver.getdata.SearchBroadcastTask;
import cn.evrerex.transceiver.getdata.SearchHotTask;
import cn.evrerex.transceiver.getdata.SearchSchoolTask;
import cn.evrerex.transceiver.getdata.SearchTask;
import cn.evrerex.transceiver.getdata.SearchUserTask;
import cn.evrerex.transceiver.getdata.ShareChannelTask;
import cn.evrerex.transceiver.getdata.ShareTopicAlbumTask;
import cn.evrerex.transceiver.getdata.ShareTopicTask;
import cn.evrerex.transceiver.getdata.SignInTask;
import cn.evrerex.transceiver.getdata.SubmitSubtopicInfosTask;
import cn.evrerex.transceiver.getdata.SubmitUserHeadTask;
import cn.evrerex.transceiver.getdata.SubmitUserInfoTask;
import cn.evrerex.transceiver.getdata.SubscribedTopicAlbumTask;
import cn.evrerex.transceiver.getdata.TimeOffGalleryTask;
import cn.evrerex.transceiver.getdata.TimeOffListTask;
import cn.evrerex.transceiver.getdata.TopicAlbumTask;
import cn.evrerex.transceiver.getdata.TopicListeningRecordsTask;
import cn.evrerex.transceiver.getdata.UnsubscribeRadioChannelTask;
import cn.evrerex.transceiver.getdata.UnsubscribeTopicAlbumTask;
import cn.evrerex.transceiver.getdata.UploadSpaceBgTask;
import cn.evrerex.transceiver.getdata.UploadSubtopicCommentPictureTask;
import cn.evrerex.transceiver.getdata.UploadSubtopicCommentVoiceTask;
import cn.evrerex.transceiver.getdata.UploadSubtopicPictureTask;
import cn.evrerex.transceiver.getdata.UploadSubtopicVoiceTask;
import cn.evrerex.transceiver.getdata.UploadTopicPictureTask;
import cn.evrerex.transceiver.getdata.UploadTopicVoiceTask;
import cn.evrerex.transceiver.getdata.UserfavdelTask;
import cn.evrerex.transceiver.http.RequestXMLResource;
import cn.evrerex.transceiver.utils.Config;
import cn.evrerex.transceiver.utils.DateFormatUtils;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.utils.NetWorkUnits;
import cn.evrerex.transceiver.utils.NotifactionTools;
import cn.evrerex.transceiver.utils.ScreenObserver;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.AlertDialog;

import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.net.MalformedURLException;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.SAXException;

/**
 * Reply codes reuse the request's code, plus 531 when a task is refused for lack of network, 532
 * when a radio stream fails and 537 while a radio stream is preparing.
 */
public class GetDataService extends BaseService {
	// 1:开始、2:缓冲、3:暂停
	public static final int START = 1;
	/**
	 * These three values are what playRecorder stores against a URL.
	 */
	public static final int LOADING = 2;
	public static final int STOP = 3;
	private ScreenObserver mScreenObserver;
	/**
	 * Created by start only when a background URL is given, at volume 0.2 on both channels.
	 * updateStateOperateAlbum, pauseMediaPlayer and start with an empty background URL release it
	 * and set it to null.
	 */
	public static MediaPlayer bgPlayer;// 背景音乐
	/**
	 * Reused by successive start calls, which reset it before each new source. It is released and
	 * nulled by the same two methods as bgPlayer.
	 */
	public static MediaPlayer player;// 主音乐
	/**
	 * start and updateStateOperateAlbum leave exactly one URL in the map, and pauseMediaPlayer
	 * leaves it empty. A reader therefore finds at most one URL at any time.
	 */
	public static HashMap<String, Integer> playRecorder = new HashMap<String, Integer>();// key: url, value: state
	public static CircleSubtopic circleSubtopic;
	public static HashMap<String, String> subtopicPraise = new HashMap<String, String>();
	public static HashMap<String, String> albumPraise = new HashMap<String, String>();// <专辑id,true>
	/**
	 * Obtained from Mp3MediaPlayer.getinMp3MediaPlayer in playAlbum. It is released and nulled on
	 * 501, before each new album and in onDestroy.
	 */
	private static Mp3MediaPlayer mp3MediaPlayer;
	/**
	 * Set true by playAlbum and false by 501. Commands 524, 525 and 577 act on the album player
	 * only while it is true.
	 */
	private static boolean isMp3 = false;
	/**
	 * Reset at the top of every command. When it ends true and no task was built, the final
	 * dispatch sends nothing.
	 */
	private static boolean replyHandled = false;
	private static boolean idLoad = false;
	/**
	 * Holds the current stream. Its listeners compare themselves against this field so that
	 * callbacks from a replaced player are ignored.
	 */
	private static MediaPlayer radioPlayer;// 电台
	/**
	 * Becomes true only in onPrepared of the current stream. stopRadio clears it, so it stays
	 * false while a stream is still preparing.
	 */
	private static boolean radioPlaying = false;
	/**
	 * Milliseconds of the last album start, or 0 before the first. playAlbum uses it to drop a
	 * repeat request within one second.
	 */
	long playTime;

	public static boolean isIdLoad() {
		return idLoad;
	}

	public static void setIdLoad(boolean isLoad) {
		idLoad = isLoad;
	}

	@Override
	public void runOne() {
		mScreenObserver = new ScreenObserver(this);
		// The foreground notification is used only below API 18. onDestroy removes it under the
		// same version check.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			startForeground(1, buildForegroundNotification());
		}
	}

	private Notification buildForegroundNotification() {
		// The notification carries only the play_layout RemoteViews as its content view, and
		// startForeground posts it under id 1.
		Notification notification = new Notification();
		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.play_layout);

		return notification;

	}

	@Override
	public void onDestroy() {
		// Radio, circle players and album player are all released before the base class is
		// destroyed.
		stopRadio();
		pauseMediaPlayer();
		if (mp3MediaPlayer != null) {
			mp3MediaPlayer.release();
			mp3MediaPlayer = null;
		}
		super.onDestroy();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			stopForeground(true);
		}
	}

	@Override
	public void onActionReceive(int cmd, Bundle b) {

		AbsTask<BaseService> task = null;
		// Cleared per command so that a true value left over from an earlier playing command
		// cannot suppress this command's echo.
		replyHandled = false;

		switch (cmd) {
			case 501:// 播放电台
				// The album player is released first, so album and radio never play together.
				if (mp3MediaPlayer != null) {
					mp3MediaPlayer.release();
					mp3MediaPlayer = null;
				}
				replyHandled = true;
				isMp3 = false;
				// Stored in the field rather than passed on, because PlayThread and SetUserListen
				// read radio when they run.
				radio = b.getParcelable("radio");
				if (radio != null) {
					if (!TextUtils.isEmpty(radio.getUrl())) {
						PlayThread play = new PlayThread(radio.getUrl(), radio.getId());
						play.start();
						break;
					}
					// An empty URL returns here and skips the final dispatch, so the client gets
					// no reply. A null radio breaks instead. With replyHandled true, that also sends
					// nothing.
					return;
				}
				break;
			case 502:// 停止电台
				// Falls through to the final dispatch, which echoes 502; updateClient then hides
				// the notification.
				stopRadio();
				break;
			case 537:
				// With no task and replyHandled false, 537 is simply echoed back to the client.
				break;
			case 514:// 获取频道省份
				task = new ChannelProvinceTask(this, b);
				break;
			case 503:// 获取频道专辑分类
				task = new GetAlbumClassTask(this, b);
				break;
			case 504:// 电台搜索推荐
				task = new SearchTask(this, b);
				break;
			case 505:// 电台推荐列表
				task = new RecommendedTask(this, b);
				break;
			case 506:// 获取频道
				task = new GetRadioChannelTask(this, b);
				break;
			case 507:// 获取自定义推荐
				task = new CustomRecommendedTask(this, b);
				break;
			case 508:// 获取收藏列表
				task = new CollectionTask(this, b);
				break;
			case 509:// 获取听的记录
				task = new ListeningRecordsTask(this, b);
				break;
			case 510:// 预约
				task = new AppointmentTask(this, b);
				break;
			case 511:// 预约列表
				task = new TimeOffListTask(this, b);
				break;
			case 512:// 预约节目表
				task = new TimeOffGalleryTask(this, b);
				break;
			case 513:// 获取节目表
				task = new ProgramTask(this, b);
				break;
			case 515:// 获取电台省份
				task = new GetRadioProvinceTask(this, b);
				break;
			case 516: {
				final AudioEntity topic = b.getParcelable("topic");

				// A return of -1 means no network. The dialog then offers the settings screen, and
				// the command ends with no reply.
				int type = Utils.getNetType(getApplicationContext());
				if (type == -1) {// 没有网络,网络设置
					networkTip(type, null);
					return;
				}

				SharedPreferences sp = getApplicationContext()
						.getSharedPreferences("more_set",
								Context.MODE_PRIVATE);
				boolean confirmOnMobile = sp.getBoolean(
						"more_listenenvironment_set",
						true);
				// The preference defaults to true, meaning ask before playing on a non-wifi
				// network. On types other than Config.WIFI, playback runs only if the user confirms.
				// The return skips the final dispatch, so nothing is echoed now.
				if (confirmOnMobile) {
					if (type != Config.WIFI) {// 非wifi网络时提示
						networkTip(type, new NetworkCallback() {
							@Override
							public void callback() {
								playAlbum(topic);
							}
						});
						return;
					}
				}
				// When playAlbum starts a track it sets replyHandled, so nothing is echoed. If the
				// one-second guard rejects the request, replyHandled stays false and 516 is
				// echoed, which refreshes the notification.
				playAlbum(topic);
			}
			break;

			case 517:// 更改频道排序 对 多个电台的顺序
				task = new RadioOrderTask(this, b);
				break;
			case 518:// 取消收藏
				task = new UserfavdelTask(this, b);
				break;
			case 524:
				// Pausing also marks the current album URL as STOP and releases any circle
				// players. The echoed 524 hides the notification.
				if (isMp3) {
					if (mp3MediaPlayer != null) {
						updateStateOperateAlbum(TransceiverApplication
								.getInstance().getAudioEntity().getUrl(),
								STOP);
						mp3MediaPlayer.pause();// 暂停
					}
				}
				break;
			case 519:// 获取电台主播

				task = new GetRadioTopTask(this, b);
				break;
			case 520:// 获取专题列表
				task = new GetTopiclistTask(this, b);
				break;
			case 521:// 获取本地电台列表
				task = new GetLocalRadioTask(this, b);
				break;
			case 522:// 获取全国电台列表
				task = new GetInternationalRadioTask(this, b);
				break;
			case 523:// 自定义添加接口。
				task = new CustomAddRecommendTask(this, b);
				break;

			case 525: {
				// Uses the same network gate as 516. On the direct path 525 is echoed and the
				// notification is shown; after a dialog nothing is echoed.
				int type = Utils.getNetType(getApplicationContext());
				if (type == -1) {// 没有网络,网络设置
					networkTip(type, null);
					return;
				}
				SharedPreferences sp = getApplicationContext()
						.getSharedPreferences("more_set",
								Context.MODE_PRIVATE);
				boolean confirmOnMobile = sp.getBoolean(
						"more_listenenvironment_set",
						true);
				if (confirmOnMobile) {
					if (type != Config.WIFI) {// 非wifi网络时提示
						networkTip(type, new NetworkCallback() {
							@Override
							public void callback() {
								pauseToPlayAlbum();
							}
						});
						return;
					}
				}
				pauseToPlayAlbum();
			}
			break;
			case 533:
				task = new NotificationTask(this, b);
				break;
			case 535:// 精选
				task = new ChoiceTask(this, b);
				break;

			case 536:// 取得专辑收藏列表
				// One task class serves 536, 582 and 583, and the code it is given tells it which
				// request to make.
				task = new TopicAlbumTask(this, b,
						536);
				break;
			case 538:// 添加用户订阅
				task = new SubscribedTopicAlbumTask(this, b);
				break;
			case 539:// 删除订阅
				task = new UnsubscribeTopicAlbumTask(this, b);
				break;
			case 540:// 是否被订阅
				task = new IsSubscribedTopicAlbumTask(this, b);
				break;
			case 541:// 添加用户收藏
				task = new CollectTopicTask(this, b);
				break;
			case 542:// 删除用户收藏
				task = new CancelCollectTopicTask(this, b);
				break;
			case 543:// 用户是否添加收藏分类
				task = new IsCollectTopicTask(this, b);
				break;
			case 544:// 添加访问日志
				task = new AddTopicAlbumHitLogTask(this, b);
				break;
			case 545: // 搜索专辑
				task = new AlbumSearchTask(this, b);
				break;
			case 546: // 添加搜索日志
				task = new AddSearchLogTask(this, b);
				break;
			case 547:// 获取搜索热门
				task = new SearchHotTask(this, b);
				break;
			case 548:// 获取banner列表
				task = new GetBannerListTask(this, b);
				break;
			case 549:// 分享专辑
				task = new ShareTopicAlbumTask(this, b);
				break;
			case 550:// 分享专题
				task = new ShareTopicTask(this, b);
				break;
			case 551:// 获取该栏目下的所有电台
				task = new GetBannerRadioChannelTask(this, b);
				break;
			case 552:// 获取专题详情
				task = new GetTopicDetailTask(this, b);
				break;
			case 553:// 主页推荐专辑
				task = new MainPushTopicAlbumTask(this, b);
				break;
			case 554:// 收藏专辑
				task = new CollectionTopicTask(this, b);
				break;
			case 555:// 专辑听的记录日志获取
				task = new TopicListeningRecordsTask(this, b);
				break;
			case 556:// 添加用户意见反馈
				task = new AddFeedbackTask(this, b);
				break;
			case 557:// 是否添加用户收藏
				task = new IsCollectedRadioTask(this, b);
				break;
			case 559:// 精选专辑
				task = new ChoiceAlbumTask(this, b);
				break;
			case 560:// 获取用户信息
				task = new GetUserInfo(this, b);
				break;
			case 561:// 用户订阅
				task = new MySubscriptionsTask(this, b);
				break;
			case 562:// 意见反馈说明
				task = new FeedbackIntroduceTask(this, b);
				break;
			case 563:// 取得专辑分类订阅列表
				task = new GetUserSubscribedRadioClassTask(this, b);
				break;
			case 564:// 取得用户订阅专辑
				task = new GetUserSubscribedTopicAlbumTask(this, b);
				break;
			case 565:// 删除用户收藏的电台
				task = new UnsubscribeRadioChannelTask(this, b);
				break;
			case 566:// 获取搜索记录
				task = new GetSearchRecordTask(this, b);
				break;
			case 567:// 添加搜索记录
				task = new AddSearchRecordTask(this, b);
				break;
			case 568:// 删除搜索记录
				task = new DeleteSearchRecordTask(this, b);
				break;
			case 569:// 清空搜索记录
				task = new DeleteAllSearchRecordTask(this, b);
				break;
			case 570:// 注册
				task = new RegisterTask(this, b);
				break;
			case 571:// 登录
				task = new LoginTask(this, b);
				break;
			case 572:// 第三方登录
				task = new LoginThirdTask(this, b);
				break;
			case 573:// 我的收藏
				task = new MyFavoriteTask(this, b);
				break;
			case 574:// 第三方绑定接口
				task = new LoginThirdBindTask(this, b);
				break;
			case 575:// 获取配置
				task = new GetConfigTask(this, b);
				break;
			case 576:// 分享频道
				task = new ShareChannelTask(this, b);
				break;
			case 577:
				if (isMp3) {
					if (mp3MediaPlayer != null) {
						// A missing or non-numeric "progress" makes Integer.parseInt throw a
						// NumberFormatException out of this method.
						int time = Integer.parseInt(b.getString("progress"));
						mp3MediaPlayer.seekto(time);
					}
				}
				break;
			case 578:
				task = new GetRadioChannelDetailsTask(this, b);
				break;
			case 579:
				task = new MessageTask(this, b);
				break;
			case 580:
				task = new GetCommentListTask(this, b);
				break;
			case 581:
				task = new CommentSubmitTask(this, b);
				break;
			case 582:
				task = new TopicAlbumTask(this, b, 582);
				break;
			case 583:
				task = new TopicAlbumTask(this, b, 583);
				break;
			case 584:
				task = new GetTopicAlbumListenRank(this, b);
				break;
			case 585:
				task = new GetTopicAlbumSubscribeRank(this, b);
				break;
			case 586:
				task = new GetTopicAlbumDownloadRank(this, b);
				break;
			case 587:
				task = new GetTopicAlbumNewestRank(this, b);
				break;
			case 588:
				task = new GetRadioListenRank(this, b);
				break;
			case 589:
				task = new GetRadioFavoriteRank(this, b);
				break;
			case 590:
				task = new GetRadioClassTask(this, b);
				break;
			case 591:
				task = new GetTopicAlbumByClassId(this, b);
				break;
			case 592:
				task = new AddTopicSupportTask(this, b);
				break;
			case 593:
				task = new DBGetChoiseAlbum(this, b);
				break;
			case 594:
				task = new DBAddChoiseAlbum(this, b);
				break;
			case 595:
				task = new DBGetChoiseBanner(this, b);
				break;
			case 596:
				task = new DBAddChoiseBanner(this, b);
				break;
			case 597:
				task = new DBGetChoiseRadio(this, b);
				break;
			case 598:
				task = new DBAddChoiseRadioChannel(this, b);
				break;
			case 599:
				task = new DBGetClass(this, b);
				break;
			case 600:
				task = new DBAddClass(this, b);
				break;
			case 601:
				task = new RecommendByIdTask(this, b);
				break;
			case 602:
				task = new DBGetRecommendByClassId(this, b);
				break;
			case 603:
				task = new DBAddRecommendByClassId(this, b);
				break;
			case 604:
				task = new NewestAlbumTask(this, b);
				break;
			case 605:
				task = new DBGetNewestAlbum(this, b);
				break;
			case 606:
				task = new DBAddNewestAlbum(this, b);
				break;
			case 607:
				task = new GetGuessYouLikeRadioTask(this, b);
				break;
			case 608:
				task = new AddAttentionTask(this, b);
				break;
			case 609:
				task = new CancelAttentionTask(this, b);
				break;
			case 610:
				task = new GuessYouLikeTopicAlbumTask(this, b);
				break;
			case 611:
				task = new GuessYouLikeSubscribedTopicAlbumTask(this, b);
				break;
			case 612:
				task = new GuessYouLikeAddUserfavdelTask(this, b);
				break;
			case 613:
				task = new GetTopicAlbumByCircleTask(this, b);
				break;
			case 614:
				task = new SignInTask(this, b);
				break;
			case 615:
				task = new GetCircleTopicTask(this, b);
				break;
			case 616:
				task = new GetCircleSubtopicTask(this, b);
				break;
			case 617:
				task = new GetAllSchoolTask(this, b);
				break;
			case 618:
				task = new GetCitysTask(this, b);
				break;
			case 619:
				task = new SearchSchoolTask(this, b);
				break;
			case 620:
				task = new SubmitUserInfoTask(this, b);
				break;
			case 621:
				task = new SubmitUserHeadTask(this, b);
				break;
			case 622:
				task = new SchoolToCircleTask(this, b);
				break;
			case 623:
				task = new UploadSubtopicCommentVoiceTask(this, b);
				break;
			case 624:
				task = new DBGetProvince(this, b);
				break;
			case 625:
				task = new UploadSubtopicCommentPictureTask(this, b);
				break;
			case 626:
				task = new SubmitSubtopicInfosTask(this, b);
				break;
			case 628:
				task = new GetCircleSubtopicCommentsTask(this, b);
				break;
			case 629:
				task = new AddSubtopicCommentTask(this, b);
				break;
			case 630:
				task = new AddSubtopicPraiseTask(this, b);
				break;
			case 631:
				task = new ReportSubtopicTask(this, b);
				break;
			case 632:
				task = new DBGetListenRadio(this, b);
				break;
			case 633:
				task = new DBAddListenRadio(this, b);
				break;
			case 634:
				task = new DBDelListenRadio(this, b);
				break;
			case 635:
				task = new DBGetListenTopic(this, b);
				break;
			case 636:
				task = new DBAddListenTopic(this, b);
				break;
			case 637:
				task = new DBDelListenTopic(this, b);
				break;
			case 638:// 停止mp3播放
				if (mp3MediaPlayer != null) {
					// Only stops playback: the instance is kept, isMp3 is unchanged and
					// playRecorder is not touched.
					mp3MediaPlayer.stop();
				}
				break;
			case 639:
				task = new ChangeCollegeTask(this, b);
				break;
			case 640:
				task = new GetAttentionListTask(this, b);
				break;
			case 641:
				task = new GetFansListTask(this, b);
				break;
			case 642:
				task = new GetMyAlbumTask(this, b);
				break;
			case 643:
				task = new UploadSpaceBgTask(this, b);
				break;
			case 644:
				task = new GetSomeStatusTask(this, b);
				break;
			case 645:
				task = new GetIsAttentionTask(this, b);
				break;
			case 646:
				task = new IsSignedInTask(this, b);
				break;
			case 648:
				task = new DeleteSubtopicTask(this, b);
				break;
			case 649:
				task = new GetEventTopicListTask(this, b);
				break;
			case 650:
				task = new GetSubtopicSupportListTask(this, b);
				break;
			case 651:
				task = new UploadTopicPictureTask(this, b);
				break;
			case 652:
				task = new UploadTopicVoiceTask(this, b);
				break;
			case 653:
				task = new AddTopicTask(this, b);
				break;
			case 654:
				task = new GetSystemVoiceTask(this, b);
				break;
			case 660:
				task = new DBGetMyListenRadio(this, b);
				break;
			case 661:
				task = new DBGetMyListenTopic(this, b);
				break;
			case 662:
				task = new GetTagsListTask(this, b);
				break;
			case 663:
				task = new UploadSubtopicPictureTask(this, b);
				break;
			case 664:
				task = new UploadSubtopicVoiceTask(this, b);
				break;
			case 666:
				task = new GetDynamicNoLoginListTask(this, b);
				break;
			case 667:
				task = new GetDynamicListTask(this, b);
				break;
			case 668:
				task = new GetCircleDynamicListTask(this, b);
				break;
			case 669:
				task = new GetDynamicByIdListTask(this, b);
				break;
			case 670:
				task = new GetSubscribedAlbumClassListTask(this, b);
				break;
			case 671:
				task = new GetCircleAlbumListTask(this, b);
				break;
			case 672:
				task = new GetCircleSchoolTask(this, b);
				break;
			case 673:
				task = new ActivateuserTask(this, b);
				break;
			case 674:
				task = new BatchAddAttentionTask(this, b);
				break;
			case 675:
				task = new GetSubtopicByTagListTask(this, b);
				break;
			case 677:
				task = new AddCircleHitLogTask(this, b);
				break;
			case 678:
				task = new AddSubtopicReleaseLogTask(this, b);
				break;
			case 679:
				task = new GetFootMarkListTask(this, b);
				break;
			case 686:
				task = new GetEffectVoiceListTask(this, b);
				break;
			case 687:
				task = new GetSubtopicRecommendationTask(this, b);
				break;
			case 688:
				task = new GetTagRecommendationTask(this, b);
				break;
			case 689:
				task = new GetRankingTask(this, b);
				break;
			case 690:
				task = new SearchBroadcastTask(this, b);
				break;
			case 691:
				task = new SearchAudioTask(this, b);
				break;
			case 692:
				task = new SearchUserTask(this, b);
				break;
			case 699:
				task = new GetColleageUserListTask(this, b);
				break;
			case 700: {
				int type = Utils.getNetType(getApplicationContext());
				if (type == -1) {// 没有网络,网络设置
					networkTip(type, null);
					return;
				}
				SharedPreferences sp = getApplicationContext()
						.getSharedPreferences("more_set",
								Context.MODE_PRIVATE);
				boolean confirmOnMobile = sp.getBoolean(
						"more_listenenvironment_set",
						true);
				// Only the voice URL is required. An empty voice URL plays nothing, while an empty
				// background URL plays the voice alone.
				final String voice = b
						.getString("circle_voiceurl");
				final String bgVoice = b.getString("circle_bgvoiceurl");
				if (confirmOnMobile) {
					if (type != Config.WIFI) {// 非wifi网络时提示
						networkTip(type, new NetworkCallback() {
							@Override
							public void callback() {
								if (!TextUtils.isEmpty(voice)) {
									start(voice, bgVoice);
								}
							}
						});
						return;
					}
				}
				// On this direct path 700 is echoed after start, because replyHandled stays false.
				if (!TextUtils.isEmpty(voice)) {
					start(voice, bgVoice);
				}
			}
			break;
			case 701:// 停止播放
				// Releases both circle players and empties playRecorder before 701 is echoed.
				pauseMediaPlayer();
				break;
			case 703:// 单条评论是否已赞
				// 获取当前登录用户判断资源id是否赞过
				task = new IsSupportAudioTask(this, b);
				break;
			case 704:// 获取主播评论的专辑
				task = new MainCommentAlbumTask(this, b);
				break;
			case 706:// 添加分类访问日志
				task = new AddClassHitLogTask(this, b);
				break;
			case 707:// 添加推荐访问日志
				task = new AddRecommendationHitLogTask(this, b);
				break;
			default:
				// Unknown codes are echoed here once. Setting replyHandled keeps the final
				// dispatch from echoing them a second time.
				replyHandled = true;
				updateClient(cmd, b);
				break;
		}
		// Final dispatch. A task is started only when the network is up; otherwise the client gets
		// 531 with no bundle. When replyHandled is true and there is no task, nothing more is sent,
		// because the playing path or the default branch has already dealt with it. Every other
		// command, such as 502, 524, 577 or 701, is echoed back through updateClient(cmd, b).
		if (task != null || replyHandled) {
			if (task != null) {
				// 检查网络
				NetWorkUnits.getinNetWorkUnits(this);
				if (!NetWorkUnits.getmetworkStatus()) {
					// The task is dropped, not queued, so the client must send the command again
					// once the network is up.
					updateClient(531, null);
				} else {
					task.start();
				}
			}
		} else {
			updateClient(cmd, b);
		}
	}

	/**
	 * Kept between calls so networkTip can see whether a dialog is already on screen and not open
	 * a second one.
	 */
	private AlertDialog dialog;

	/**
	 * Run only when the user chooses to continue on a non-wifi network.
	 */
	public interface NetworkCallback {
		void callback();
	}

	private void playAlbum(AudioEntity topic) {
		// Example: if the last start was at 10000 ms and the request comes at 10600 ms, the gap of
		// 600 is below 1000, so the request is dropped.
		if (playTime > 0) {
			long currTime = new Date().getTime();
			if ((currTime - playTime) < 1000) {
				LogTools.i("LQQ", "\u65f6\u95f4\u5927\u4e8e\u4e86   \u4e0d\u64ad\u653e");
				return;
			}
		}
		LogTools.i("LQQ", "\u6b63\u5e38\u64ad\u653e");
		/** 1.通知暂停子话题的播放 */
		Intent intent = new Intent("subtopic_pause");
		sendBroadcast(intent);

		/** 2.释放Mp3MediaPlayer */
		if (mp3MediaPlayer != null) {
			mp3MediaPlayer.release();
			mp3MediaPlayer = null;
		}
		// Stopping the radio here keeps radio and album from overlapping.
		stopRadio();
		replyHandled = true;
		isMp3 = true; // 播放mp3
		// With a null topic the old players are still released and isMp3 is set true, but nothing
		// new plays.
		if (topic != null) {
			// Marks the URL as LOADING and releases any circle clip in the same step.
			updateStateOperateAlbum(topic.getUrl(), LOADING);
			// The player gets the entity returned by ListenAudioImpl.queryAudioEntity for this
			// topic, not the bundle's object directly.
			AudioEntity audioEntity = new ListenAudioImpl(this)
					.queryAudioEntity(topic);
			// The timestamp is only taken when a track is actually started, so a rejected request
			// does not extend the one-second window.
			playTime = new Date().getTime();
			mp3MediaPlayer = Mp3MediaPlayer.getinMp3MediaPlayer(this);
			mp3MediaPlayer.start(audioEntity);
		}

	}

	private void pauseToPlayAlbum() {
		/** 1.通知暂停子话题的播放 */
		Intent intent = new Intent("subtopic_pause");
		// The pause broadcast is sent even when no album is loaded to resume.
		sendBroadcast(intent);

		/** 2.继续播放mp3 */

		if (isMp3) {
			// Resumes only when an album was the last thing started and its player still exists.
			// The URL comes from the application's current audio entity.
			if (mp3MediaPlayer != null) {
				updateStateOperateAlbum(TransceiverApplication.getInstance()
						.getAudioEntity().getUrl(), START);
				mp3MediaPlayer.pauseToPlay();// start
			}
		}
	}

	/**
	 * Stops and releases the circle players, including a paused or still-preparing one.
	 * It then leaves exactly one entry, url → state, in
	 * playRecorder, so circle lists drop any earlier state. Any
	 * exception is printed and swallowed.
	 */
	private void updateStateOperateAlbum(String url, int state) {
		try {
			if (bgPlayer != null) {
				if (bgPlayer.isPlaying()) {
					bgPlayer.stop();
				}
				bgPlayer.release();
				bgPlayer = null;
			}
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
				player = null;
			}
			/*** 需要将原来的专辑初始化 */
			playRecorder.clear();
			playRecorder.put(url, state);
			Intent intent = new Intent("circle_changestate");
			sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Works like updateStateOperateAlbum, but leaves playRecorder empty instead of recording a
	 * URL. It runs on 701 and in onDestroy.
	 */
	private void pauseMediaPlayer() {
		try {
			if (bgPlayer != null) {
				if (bgPlayer.isPlaying()) {
					bgPlayer.stop();
				}
				bgPlayer.release();
				bgPlayer = null;
			}
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
				player = null;
			}
			/*** 需要将原来的专辑初始化 */
			playRecorder.clear();
			Intent intent = new Intent("circle_changestate");
			sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The two prepared flags let the second track to finish preparing start both players together.
	 */
	private boolean voicePrepared = false;
	private boolean bgVoicePrepared = false;
	/**
	 * These start true, so a clip without a background track counts its background as already
	 * finished.
	 */
	private boolean voiceOver = true;
	private boolean bgVoiceOver = true;

	private void start(final String voice, final String bgVoice) {
		// Cleared before the thread starts, so only the new voice URL can hold a state. The new
		// URL is put as LOADING before the thread starts.
		playRecorder.clear();// 需要将原来的专辑初始化
		voicePrepared = false;
		playRecorder.put(voice, LOADING);
		// An existing player is kept and reset on the worker thread rather than replaced.
		if (player == null) {
			player = new MediaPlayer();
		}
		// Captured locally so the thread prepares this call's instance even if the field is
		// replaced or nulled meanwhile.
		final MediaPlayer voicePlayer = player;
		if (TextUtils.isEmpty(bgVoice) && bgPlayer != null) {
			bgPlayer.release();
			bgPlayer = null;
		}
		// prepare() blocks until the source is ready, so the voice is prepared on its own thread.
		// The first broadcast lets screens show LOADING.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent("circle_changestate");
				sendBroadcast(intent);

				voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Example: if the voice ends while the background still plays, bgVoiceOver
						// is false, so the state stays START until the background completes.
						voiceOver = true;
						if (TextUtils.isEmpty(bgVoice)) {
							playRecorder.put(voice, STOP);
							Intent intent = new Intent(
									"circle_changestate");
							sendBroadcast(intent);
						} else if (bgVoiceOver) {
							playRecorder.put(voice, STOP);
							Intent intent = new Intent(
									"circle_changestate");
							sendBroadcast(intent);
						}

					}
				});
				voicePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// If the background is not yet prepared, nothing starts here; the
						// background's onPrepared starts both once it sees voicePrepared.
						voicePrepared = true;
						voiceOver = false;
						// With no background URL, start has already released any bgPlayer left
						// over from an earlier call.
						if (TextUtils.isEmpty(bgVoice)) {
							playRecorder.put(voice, START);
							player.start();
							if (bgPlayer != null) {
								bgPlayer.start();
							}
							Intent intent = new Intent(
									"circle_changestate");
							sendBroadcast(intent);
						} else if (bgVoicePrepared) {
							playRecorder.put(voice, START);
							player.start();
							if (bgPlayer != null) {
								bgPlayer.start();
							}
							Intent intent = new Intent(
									"circle_changestate");
							sendBroadcast(intent);
						}
					}
				});
				// A failed reset, setDataSource or prepare is printed, and the URL is marked STOP
				// so the screens leave LOADING.
				try {
					voicePlayer.reset();
					voicePlayer.setDataSource(voice);
					voicePlayer.prepare();
				} catch (Exception e) {
					e.printStackTrace();
					// Put on the main thread, where the screens read and clear the map.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// A failed voice leaves its URL in playRecorder as STOP rather than
							// removing it.
							playRecorder.put(voice, STOP);
							sendBroadcast(new Intent("circle_changestate"));
						}
					});
				}
			}
		}).start();

		if (!TextUtils.isEmpty(bgVoice)) {
			// Reset per call, because the same bgPlayer instance may be reused from an earlier
			// clip.
			bgVoicePrepared = false;

			if (bgPlayer == null) {
				bgPlayer = new MediaPlayer();
				// The 0.2 volume is set only when the player is created; a reused instance keeps
				// its earlier volume.
				bgPlayer.setVolume(0.2f, 0.2f);
			}
			final MediaPlayer backPlayer = bgPlayer;
			new Thread(new Runnable() {
				@Override
				public void run() {
					backPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							bgVoiceOver = true;
							// STOP is recorded only when the voice has also finished, mirroring
							// the voice's own completion check.
							if (voiceOver) {
								playRecorder.put(voice, STOP);
								Intent intent = new Intent(
										"circle_changestate");
								sendBroadcast(intent);
							}

						}
					});
					backPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							bgVoicePrepared = true;
							bgVoiceOver = false;
							// The broadcast below goes out even when the voice is not ready, so
							// the screens refresh twice in that order.
							if (voicePrepared) {
								playRecorder.put(voice, START);
								player.start();
								bgPlayer.start();
							}
							Intent intent = new Intent(
									"circle_changestate");
							sendBroadcast(intent);
						}
					});
					try {
						backPlayer.reset();
						backPlayer.setDataSource(bgVoice);
						backPlayer.prepare();
					} catch (Exception e) {
						// A failure here is only printed. bgVoicePrepared stays false, so the
						// voice's onPrepared does not start playback and the URL keeps its LOADING
						// state.
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/*** 禁止启动多层dialog */
	private void networkTip(final int type, final NetworkCallback callback) {
		// A dialog is built only when none exists or the last one is hidden, so repeated commands
		// do not stack dialogs.
		if (dialog == null || !dialog.isShowing()) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.network_tip, null);
			TextView tv_content = (TextView) view
					.findViewById(R.id.tv_content);
			TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
			// Type -1 shows the no-network text with the settings button; any other type shows the
			// non-wifi text with a continue button.
			if (type == -1) {// 网络设置
				tv_content.setText(getResources().getString(
						R.string.network_no_content));
				tv_set.setText(getResources().getString(R.string.setBtn));
			} else {
				tv_content.setText(getResources().getString(
						R.string.network_notwifi_content));
				tv_set.setText(getResources().getString(R.string.continueBtn));
			}

			TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			tv_set.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The settings screen is started from the service, which has no activity task
					// of its own, so FLAG_ACTIVITY_NEW_TASK is required.
					if (type == -1) {// 网络设置
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else {
						// With a null callback, continue only closes the dialog.
						if (callback != null) {
							callback.callback();
						}
					}
				}
			});
			dialog = new AlertDialog(getApplicationContext());
			dialog.setContextView(view);
			// A service has no activity window, so the dialog uses the system-alert window type to
			// appear over other apps.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
		}
	}

	private boolean notifyAction(int cmd, Bundle b) {
		// Always false, so updateClient always forwards to the base class.
		return false;
	}

	@Override
	public void updateClient(int cmd, Bundle b) {
		NotifactionTools tools = NotifactionTools.getInstance(this);
		// Play codes show the custom notification with the current audio entity's name under a
		// fixed title. If no entity is set, the notification is left unchanged.
		if (cmd == 516
				|| cmd == 525
				|| cmd == 501) {
			AudioEntity audioEntity = TransceiverApplication.getInstance()
					.getAudioEntity();
			if (audioEntity != null) {
				tools.showCustomView("\u5c0f\u866bFM", audioEntity.getName(), true);
			}

		} else if (cmd == 524
				|| cmd == 502) {
			// Pause and stop codes clear the notification by passing empty texts and false.
			tools.showCustomView("", "", false);
		}

		if (!notifyAction(cmd, b)) {
			super.updateClient(cmd, b);
		}
	}

	/**
	 * 是否正在播放
	 */
	public static boolean isPLay() {
		// Reports only the radio stream; album and circle playback do not affect it.
		return radioPlaying;
	}

	public static boolean isPlayMp3() {
		return isMp3;
	}

	public static void setIsPlayMp3(boolean isPlayMp3) {
		isMp3 = isPlayMp3;
	}

	private void play(final String _url, final String channelId) {
		// Releases any previous stream first, so only one radio player exists at a time.
		stopRadio();
		updateClient(537, null);// 正在加载
		// Created on PlayThread, which has no Looper, so MediaPlayer delivers the listener
		// callbacks on the main thread.
		final MediaPlayer mp = new MediaPlayer();
		// Set before preparing, so the listeners can recognise this player as current until it is
		// stopped or replaced.
		radioPlayer = mp;
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer p) {
				// 已换台或停止时不再播放
				if (radioPlayer != p) {
					return;
				}
				p.start();
				radioPlaying = true;
				// Sends the 501 play reply with a null bundle, and updateClient uses it to show
				// the notification.
				updateClient(501, null);
				new SetUserListen().start();
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer p, int what, int extra) {
				if (radioPlayer == p) {
					stopRadio();
					updateClient(532, null);
					new AddUserListenError(channelId).start();
				}
				// Returning true marks the error as handled, so MediaPlayer does not also call a
				// completion listener.
				return true;
			}
		});
		try {
			mp.setDataSource(_url);
			// Prepares in the background, so this method returns at once and the outcome arrives
			// through the two listeners.
			mp.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// A failure in setDataSource or prepareAsync is reported like a stream error: 532 is
			// sent and the failure is logged to the server.
			stopRadio();
			updateClient(532, null);
			new AddUserListenError(channelId).start();
		}
	}

	/**
	 * 停止并释放电台播放器
	 */
	private static synchronized void stopRadio() {
		radioPlaying = false;
		if (radioPlayer != null) {
			radioPlayer.release();
			radioPlayer = null;
		}
	}

	// 上报收听错误
	class AddUserListenError extends Thread {
		/**
		 * Runs the server report off the calling thread. The four listed exceptions are only
		 * printed, while others end the thread.
		 */
		String _channelId = "";

		public AddUserListenError(String channelId) {
			_channelId = channelId;
		}

		public void run() {
			super.run();

			try {
				RequestXMLResource.getInstance(GetDataService.this)
						.addUserListenError(_channelId);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
		}
	}

	class PlayThread extends Thread {

		String mId = "";

		public PlayThread(String url, String id) {
			mId = id;
		}

		@Override
		public void run() {
			// Plays radio's current URL and id, not those given to the constructor. Both come
			// from the same channel.
			super.run();
			try {
				RadioChannel current = radio;
				// If radio is null here, the resulting NullPointerException is caught and logged
				// below.
				if (!TextUtils.isEmpty(current.getUrl())) {
					play(current.getUrl(), current.getId());
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogTools.log(e.getMessage());
			}
		}
	}

	/**
	 * Runs after a stream starts. It stamps the listen time, saves the channel through
	 * ListenRadioDB and then reports the listen to the server.
	 */
	class SetUserListen extends Thread {
		public void run() {
			super.run();
			// Reads the shared radio field at run time rather than a copy taken when the stream
			// started.
			if (radio != null) {
				radio.setListentime(DateFormatUtils.getTime());
				ListenRadioDB.getIns().addradioChannelList(radio);
				// 设置收听历史
				try {
					RequestXMLResource.getInstance(GetDataService.this)
							.setUserListen(radio.getId(), true);
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Set by command 501 and read later by PlayThread and SetUserListen on their own threads.
	 */
	private RadioChannel radio;
}
