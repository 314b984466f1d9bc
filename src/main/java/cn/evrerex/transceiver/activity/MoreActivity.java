/*
 * Builds the settings screen as a fragment: it links Sina and Tencent accounts through the Umeng
 * social service, shows and clears the cache size, and opens the feedback, help, about and login
 * screens. Three SlipButton switches report to OnChanged. Push and listen-environment states are
 * saved in the "more_set" preferences and read back in init. The timing switch is worked out from
 * the TimeOffDB timer list on every onResume, and turning it on sends command 511, which updateUI
 * answers by opening TimeExitDialog. onCreateView must run init before initBinding, because
 * initBinding writes into the TextViews that init looks up.
 */
package cn.evrerex.transceiver.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.db.TimeOffDB;
import cn.evrerex.transceiver.entity.TimeOffEntity;
import cn.evrerex.transceiver.push.PushService;
import cn.evrerex.transceiver.utils.DataCleanManager;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;
import cn.evrerex.transceiver.versionupdate.UpdateApkVersionUtil;
import cn.evrerex.transceiver.widget.SlipButton;

import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 更多
 */
public class MoreActivity extends BaseFragment implements View.OnClickListener, SlipButton.OnChangedListener {

	private View mView;

	private View bindingSina, bindingQQ, userFeedback, checkVersion, help, about;
	private TextView bindingSinaDirections, bindingQQDirections, userFeedbackDirections, tv_timing, tv_clearcache;
	private RelativeLayout rl_clearcache;
	private Bundle b = new Bundle();
	private String feedbackDirectionsString = "";
	/**
	 * One social controller is used for both the Sina and the Tencent OAuth flows. It is built
	 * with the same descriptor string that DESCRIPTOR holds.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login", RequestType.SOCIAL);
	public static final String DESCRIPTOR = "com.umeng.login";
	private SlipButton sb_timing, sb_push, sb_soundset, sb_listenenvironment;
	/**
	 * Opened in init and used later by OnChanged, so a switch can only change before init if this
	 * is still null.
	 */
	private SharedPreferences sp;
	/**
	 * Reloaded from TimeOffDB on each onResume. The timing switch only reads it then.
	 */
	private ArrayList<Parcelable> timerList;
	private Button exitBtn;
	private LayoutInflater inflater;
	private TransceiverApplication application;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated first because init and initBinding look up every view through
		// mView.
		mView = inflater.inflate(R.layout.activity_more, container, false);
		this.inflater = inflater;
		application = TransceiverApplication.getInstance();
		init();
		initBinding();
		return mView;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MoreActivity");
		// When there is no configuration, the feedback label keeps its layout text and
		// feedbackDirectionsString stays empty, so the feedback screen gets "" as its extra.
		if(TransceiverApplication.getInstance().getConfiguration() != null){
			userFeedbackDirections.setText(TransceiverApplication.getInstance().getConfiguration().getTitle());
			feedbackDirectionsString = TransceiverApplication.getInstance().getConfiguration().getBrief();
		}
		// An empty user name counts as logged out, so the same button offers login instead of
		// exit.
		if(TextUtils.isEmpty(SharePreferenceUtils.getInstance(getActivity()).getUserName())){
			exitBtn.setText(R.string.more_login);
		}else{
			exitBtn.setText(R.string.more_exit);
		}
		// The timing switch is on when at least one timer has isOpen equal to "1". A null or empty
		// list leaves it off.
		boolean flag = false;
		timerList = TimeOffDB.getIns().getTimerList();
		if (timerList != null && timerList.size() > 0) {
			for (Parcelable parcelable : timerList) {
				if ("1".equals(((TimeOffEntity) parcelable).getIsOpen())) {
					flag = true;
					break;
				}
			}
		}
		sb_timing.setChooseStatus(flag);
		// Recomputed on every resume so the label catches cache changes made on other screens.
		String size = dealCacheSize(DataCleanManager.getCacheSize(getActivity()));
		tv_clearcache.setText(size);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MoreActivity");
	}

	private void init() {
		bindingSina = mView.findViewById(R.id.more_binding_sina);
		bindingSina.setOnClickListener(this);
		bindingQQ = mView.findViewById(R.id.more_binding_qq);
		bindingQQ.setOnClickListener(this);
		userFeedback = mView.findViewById(R.id.more_user_feedback);
		userFeedback.setOnClickListener(this);
		checkVersion = mView.findViewById(R.id.more_check_cersion);
		checkVersion.setOnClickListener(this);
		help = mView.findViewById(R.id.more_help);
		help.setOnClickListener(this);
		about = mView.findViewById(R.id.more_about);
		about.setOnClickListener(this);
		exitBtn = (Button)mView.findViewById(R.id.exit_btn);
		exitBtn.setOnClickListener(this);
		bindingSinaDirections = (TextView) mView
				.findViewById(R.id.more_binding_sine_directions);
		bindingQQDirections = (TextView) mView
				.findViewById(R.id.more_binding_qq_directions);
		userFeedbackDirections = (TextView) mView
				.findViewById(R.id.more_user_feedback_directions);
		tv_timing = (TextView) mView.findViewById(R.id.tv_timing);
		tv_timing.setOnClickListener(this);
		// Both keys default to true, so on a fresh install the push and listen-environment
		// switches start on.
		sp = getActivity().getSharedPreferences("more_set", Context.MODE_PRIVATE);
		boolean more_push_set = sp.getBoolean("more_push_set", true);
		boolean more_listenenvironment_set = sp.getBoolean("more_listenenvironment_set", true);
		// The timing switch gets no stored state here. onResume sets it from the timer database.
		sb_timing = (SlipButton) mView.findViewById(R.id.sb_timing);
		sb_timing.setSlipImage(R.drawable.more_switch_bg, R.drawable.more_switch_drawable);
		sb_timing.SetOnChangedListener(this, R.id.sb_timing);
		sb_push = (SlipButton) mView.findViewById(R.id.sb_push);
		sb_push.setSlipImage(R.drawable.more_switch_bg, R.drawable.more_switch_drawable);
		sb_push.SetOnChangedListener(this, R.id.sb_push);
		sb_push.setChooseStatus(more_push_set);
		sb_listenenvironment = (SlipButton) mView.findViewById(R.id.sb_listenenvironment);
		sb_listenenvironment.setSlipImage(R.drawable.more_switch_bg_1, R.drawable.more_switch_drawable);
		sb_listenenvironment.SetOnChangedListener(this, R.id.sb_listenenvironment);
		sb_listenenvironment.setChooseStatus(more_listenenvironment_set);
		tv_clearcache = (TextView) mView.findViewById(R.id.tv_clearcache);
		rl_clearcache = (RelativeLayout) mView.findViewById(R.id.rl_clearcache);
		rl_clearcache.setOnClickListener(this);
	}
	
	/**
	 * Scales a byte count by 1024 for each step while the value is still above 1024, and rounds
	 * half-up to one decimal. Examples: 1536 gives 1.5K; exactly 1024 fails the strict test and
	 * gives "1024.0B"; 500 gives "500.0B"; 3221225472 gives 3.0G.
	 */
	private String dealCacheSize(long cacheSize){
		String size;
		if (cacheSize > 1024) {
			// This divides by a double, so the kilobyte value keeps its fraction. The later steps
			// divide doubles and keep fractions too.
			double kCacheSize = cacheSize / 1024.0;
			if (kCacheSize > 1024) {
				double mCacheSize = kCacheSize / 1024;
				if (mCacheSize > 1024) {
					double gCacheSize = mCacheSize / 1024;
					// new BigDecimal(double) keeps the double's full binary value, and setScale
					// then rounds that to one decimal place.
					BigDecimal bd = new BigDecimal(gCacheSize).setScale(1,
							BigDecimal.ROUND_HALF_UP);
					size = bd + "G";
				} else {
					BigDecimal bd = new BigDecimal(mCacheSize).setScale(1,
							BigDecimal.ROUND_HALF_UP);
					size = bd + "M";
				}
			} else {
				BigDecimal bd = new BigDecimal(kCacheSize).setScale(1,
						BigDecimal.ROUND_HALF_UP);
				size = bd + "K";
			}
		} else {
			BigDecimal bd = new BigDecimal(cacheSize).setScale(1,
					BigDecimal.ROUND_HALF_UP);
			size = bd + "B";
		}
		return size;
	}

	/**
	 * Sets the labels only from the OAuth state stored by the SDK when the view is created. Later
	 * successful bindings update the labels in their own callbacks.
	 */
	private void initBinding() {
		if (OauthHelper.isAuthenticated(getActivity(), SHARE_MEDIA.SINA)) {
			bindingSinaDirections.setText("已绑定");
		} else {
			bindingSinaDirections.setText("绑定");
		}
		if (OauthHelper.isAuthenticated(getActivity(), SHARE_MEDIA.TENCENT)) {
			bindingQQDirections.setText("已绑定");
		} else {
			bindingQQDirections.setText("绑定");
		}

	}

	@Override
	public boolean updateUI(int cmd, Bundle bundle) {
		// Command 511 is the value this class passes to sendCMD from the timing switch and the
		// timing label. The bundle must hold the timer under "result", which is handed on to
		// TimeExitDialog as "timer". Every command returns false.
		switch (cmd) {
		case 511:
			Parcelable parcelable = bundle.getParcelable("result");
			Intent intent = new Intent();
			intent.setClass(getActivity(), TimeExitDialog.class);
			intent.putExtra("timer", parcelable);
			startActivity(intent);
			break;

		default:
			break;
		}
		return false;
	}

	private void bindingSina() {
		mController.doOauthVerify(getActivity(), SHARE_MEDIA.SINA,
                new SocializeListeners.UMAuthListener() {
					@Override
			public void onStart(SHARE_MEDIA platform) {

			}
            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        // Success is judged only by a non-empty "uid" in the returned bundle. A
                        // null bundle or a missing uid shows the failure toast.
                        if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                                Toast.makeText(getActivity(), "授权成功.",
                                                Toast.LENGTH_SHORT).show();
                                bindingSinaDirections.setText("已绑定");
                        } else {
                                Toast.makeText(getActivity(), "授权失败",
                                                Toast.LENGTH_SHORT).show();
                        }
            }

            // Errors and cancellations show nothing, so the label stays at its unbound text.
            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
		});
	}

	private void bindingQQ() {
		// A new QZone SSO handler is registered with the SDK on each bind attempt, before
		// verification starts.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getActivity(),
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		mController.doOauthVerify(getActivity(), SHARE_MEDIA.TENCENT,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// The same uid test is used as in bindingSina. Only this branch changes
						// the QQ label.
						if (value != null
								&& !TextUtils.isEmpty(value.getString("uid"))) {
							Toast.makeText(getActivity(), "授权成功.",
									Toast.LENGTH_SHORT).show();
							bindingQQDirections.setText("已绑定");
						} else {
							Toast.makeText(getActivity(), "授权失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {

					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {

					}

				});
	}
	@Override
	public void OnChanged(boolean checked, int viewId) {
		Intent intent = new Intent();
		SharedPreferences.Editor edit = sp.edit();
		switch (viewId) {
		case R.id.sb_timing:
			if (checked) {
				// Turning the switch on does not start a timer here. It only asks for the
				// TimeExitDialog through command 511.
				sendCMD(511);
			} else {
				TimeOffDB.getIns().closeAllTimer();
			}
			break;
		case R.id.sb_push:
			if (!checked) {
				// The service start or stop and the saved flag change together, so the switch
				// state read in init matches the service after a restart.
				intent = new Intent(getActivity(), PushService.class);
				getActivity().stopService(intent);
				edit.putBoolean("more_push_set", false);
				edit.commit();
			}else {
				intent = new Intent(getActivity(), PushService.class);
				getActivity().startService(intent);
				edit.putBoolean("more_push_set", true);
				edit.commit();
			}
			break;
		case R.id.sb_listenenvironment:
			if (checked) {
				// Only the preference is saved. Nothing else in this class reads the
				// listen-environment flag.
				edit.putBoolean("more_listenenvironment_set", true);
				edit.commit();
			}else {
				edit.putBoolean("more_listenenvironment_set", false);
				edit.commit();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.more_binding_sina:
			// Tapping an account that is already bound does nothing. No unbind path exists here.
			if (!OauthHelper.isAuthenticated(getActivity(), SHARE_MEDIA.SINA))
				bindingSina();

			break;
		case R.id.more_binding_qq:
			if (!OauthHelper
					.isAuthenticated(getActivity(), SHARE_MEDIA.TENCENT))
				bindingQQ();
			break;
		case R.id.tv_timing:
			// The timer dialog is reachable from the label only while the timing switch is on.
			if(sb_timing.getChooseStatus()){
				sendCMD(511);
			}
			break;
		case R.id.rl_clearcache:
			new AlertDialog.Builder(getActivity())
					.setTitle("提示")
					.setMessage("是否清空缓存？")
					.setPositiveButton("清空",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The cache size is measured again after cleaning rather than
									// set to zero, so any data that is left is still shown.
									DataCleanManager
											.cleanApplicationData(getActivity());
									String size = dealCacheSize(DataCleanManager
											.getCacheSize(getActivity()));
									tv_clearcache.setText(size);
									dialog.dismiss();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
			break;
		case R.id.more_user_feedback:
			intent.setClass(getActivity(), FeedbackActivity.class);
			intent.putExtra("feedback",feedbackDirectionsString);
			startActivity(intent);
			break;
		case R.id.more_check_cersion:
			UpdateApkVersionUtil updateApkVersionUtil = UpdateApkVersionUtil
					.getInstace();
			// The context and flags are set on the shared instance before startUpdate. A check
			// started from here shows its dialog and is marked as not made on app entry.
			updateApkVersionUtil.setContext(getActivity());
			UpdateApkVersionUtil.getInstace().setIsShowDialog(true);
			updateApkVersionUtil.setYesorno("yes");
			updateApkVersionUtil.setIsinto(false);
			updateApkVersionUtil.startUpdate();
			break;
		case R.id.more_help:
			intent.setClass(getActivity(), HelpActivity.class);
			intent.putExtra("code", 1);
			startActivity(intent);
			break;
		case R.id.more_about:
			intent.setClass(getActivity(), AboutActivity.class);
			intent.putExtra("code", 1);
			startActivity(intent);
			break;
		case R.id.exit_btn:
			if(TextUtils.isEmpty(SharePreferenceUtils.getInstance(getActivity()).getUserName())){
				Intent inten1 = new Intent(getActivity(), LoginActivity.class);
				startActivity(inten1);
			}else{
				// Logging out clears the stored user data and announces it with a broadcast of
				// type "3". The button label is flipped right away instead of waiting for
				// onResume.
				SharePreferenceUtils.getInstance(getActivity()).clearSharePrefrence();
				 Intent intente = new Intent("com.evrerex.broadcastreceiver.loginThird");
				 intente.putExtra("type", "3");
				 getActivity().sendBroadcast(intente);
				 
				 exitBtn.setText(R.string.more_login);
			}
			break;
		default:
			break;
		}
	}

	private void setTiming() {

	}
}
