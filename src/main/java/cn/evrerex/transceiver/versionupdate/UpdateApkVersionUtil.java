/*
 * Checks a server for a newer build of the app, prompts the user, downloads the APK to external
 * storage and opens the package installer only when the downloaded file carries the installed
 * app's signatures. One shared instance holds a static context set by setContext, which also
 * builds the progress dialogs and opens the "index" preferences, so it must run first. checkUpate
 * or startUpdate starts UpdateAsynTask: its background step parses the version JSON into
 * apkUpdateinfo and updateCanOrMust, and its UI step either calls the GetUIdReturn callback or
 * builds the update dialog. Accepting that dialog starts UploadTask, and canStartDownload, shared
 * by both tasks, keeps a second download from starting while one runs.
 */
package cn.evrerex.transceiver.versionupdate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.utils.IconManager;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.utils.NetWorkUnits;
import cn.evrerex.transceiver.utils.PathParameterUtils;
import cn.evrerex.transceiver.utils.PhoneIMEI;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;
import cn.evrerex.transceiver.web.HttpGetRequest;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;
import com.app.parse.JsonTools;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UpdateApkVersionUtil {
	/**
	 * Static so the static LoadImageCallBack can read it; every method here dereferences it, so it
	 * is null-unsafe until setContext is called.
	 */
	private static Context mContext;
	private AlertDialog alertUpdate;
	private boolean ischecked;
	private ProgressDialog downloadDialog;
	private CheckBox ckState;
	private TextView tvUpdateTitle;
	/**
	 * Eagerly built single instance; the private constructor leaves getInstace as the only way to
	 * reach it.
	 */
	private static UpdateApkVersionUtil updateApkVersionUtil = new UpdateApkVersionUtil();
	// 更新类型是可选的还是立即执行的
	private String updateCanOrMust = "";
	/**
	 * Holds the state row of the last inflated update dialog; choiceUpdate and the non-"1" branch
	 * hide it.
	 */
	private LinearLayout layoutState;
	// 更新错误出口执行的类
	class UpdateFailedExitTask extends AsyncTask<String, Integer, String> {

		/**
		 * Sleeps two seconds off the UI thread, so the process ends about two seconds after the
		 * caller's toast is posted.
		 */
		@Override
		protected String doInBackground(String... params) {

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		/**
		 * Runs on the UI thread after the delay: resets the "count" preference to 0, then kills
		 * the app's own process.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (sharedPreferences != null) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("count", 0);
				editor.commit();
			}
			android.os.Process.killProcess(android.os.Process.myPid());

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

	}

	// 进度
	private int alllength = 0;
	/**
	 * True while no download runs; the dialog's positive button sets it false before starting
	 * UploadTask, and UploadTask.onPostExecute sets it back to true on success or failure.
	 */
	private boolean canStartDownload = true;
	/**
	 * Null until createUpdateDialog runs, which is why each write to it is guarded.
	 */
	private SharedPreferences sharedPreferences = null;
	private UpdateApkVersionUtil() {
	}
	// 瞬时值
	private boolean isinto = true;

	public static UpdateApkVersionUtil getInstace() {
		return updateApkVersionUtil;
	}

	/**
	 * Each call rebuilds both progress dialogs against the new context, replacing any dialog built
	 * for an earlier one.
	 */
	public void setContext(Context context) {
		mContext = context;
		createUpdateDialog();
	}

	// 查询新版本的进度
	private ProgressDialog checkDialog;
	private boolean isShowDialog = false; // isShowDialog 为true 弹出更新窗口，
											// 为false只回调getUIdReturn
	public void setIsShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	}

	public void createUpdateDialog() {
		// The horizontal bar has a maximum of 100 because UploadTask publishes whole percentages.
		downloadDialog = new ProgressDialog(mContext);
		downloadDialog.setTitle(mContext.getResources().getString(R.string.app_name));
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setMax(100);
		downloadDialog.setMessage("请稍等,正在下载最新版本!");
		checkDialog = new ProgressDialog(mContext);
		checkDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		checkDialog.setMessage("正在检查请稍候...");
		sharedPreferences = mContext.getSharedPreferences("index", Context.MODE_PRIVATE);
	}

	public void checkUpate() {
		// Initializes the network helper with the context before its static status is queried;
		// with no network nothing is requested.
		NetWorkUnits.getinNetWorkUnits(mContext);
		if (NetWorkUnits.getmetworkStatus()) {
			startUpdate();
		}
	}

	public void startUpdate() {
		// A null IMEI or IMSI is sent as an empty string, so both keys are always present.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("imei",
				PhoneIMEI.getPhoneIMEI(mContext) == null ? "" : PhoneIMEI
						.getPhoneIMEI(mContext));
		map.put("imsi",
				PhoneIMEI.getPhoneIMSI(mContext) == null ? "" : PhoneIMEI
						.getPhoneIMSI(mContext));
		PathParameterUtils.getInstanse(mContext);
		String url = PathParameterUtils
				.parameter("http://update.example/api/config/checkversion.json", map);
		LogTools.log(url);
		UpdateAsynTask updateAsynTask = new UpdateAsynTask(url);
		updateAsynTask.execute();
	}
	/**
	 * Filled only when a check returns status code "0"; otherwise it keeps the value from an
	 * earlier successful check.
	 */
	ApkUpdateinfo apkUpdateinfo = null;

	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	// 已是最新版本时的提示窗口
	public void notNewVerAlert() {

		// Not cancellable, and the only button just closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("您的客户端已经是最新版本").setTitle("版本更新").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}
	// 是否选中yes
	private String yesorno = "";

	/**
	 * Used for update status "1": a "later" button is added, so the user can dismiss this prompt,
	 * unlike the dialog shown by mustUpdate.
	 */
	public void choiceUpdate(final CheckBox ckNotAlert, AlertDialog.Builder builder,
			final LinearLayout layoutState) {
		boolean isNeed = true;
		if (isinto) {
			layoutState.setVisibility(View.GONE);
			ckNotAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					ischecked = isChecked;
				}
			});
		}
		if (isNeed) {
			builder.setNegativeButton("以后再说",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			if (builder != null) {
				alertUpdate = builder.create();
				alertUpdate.show();
			}

		} else {
			if (!isinto) {
				notNewVerAlert();
			}
		}
	}

	// 是否以后不在更新
	public void saveNoAlert(boolean ischecked, float newVer) {
		// Writes nothing unless the box was checked; otherwise stores newVer under "notAlertVer"
		// in the "index" preferences.
		if (ischecked) {
			if (sharedPreferences != null) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putFloat("notAlertVer", newVer);
				editor.commit();
			}
		}

	}

	// 强制更新
	public void mustUpdate(AlertDialog alertUpdate) {

		// The builder was made non-cancellable and given no negative button, so this dialog can
		// only be left through its positive button.
		alertUpdate.show();

	}

	/**
	 * Callback for downImage: the static synchronized list remembers paths already shown, so each
	 * path fades in only on its first successful load across all instances, while every non-null
	 * bitmap is still cached in IconManager and its path saved to preferences.
	 */
	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap bitmap, String imagePath) {
			if (bitmap != null) {
				boolean firstDisplay = !displayedImages.contains(imagePath);
				if (firstDisplay) {

					FadeInBitmapDisplayer.animate(imageView, 2000);
					displayedImages.add(imagePath);

				}
				IconManager.getInstance().setIcon(imagePath, bitmap);
				SharePreferenceUtils.getInstance(mContext).setLoandingName(imagePath);

			}
		}

	}

	/**
	 * Downloads the APK named by params[0]; file and success are set in the background and read by
	 * onPostExecute on the UI thread.
	 */
	class UploadTask extends AsyncTask<String, Integer, String> {
		File file = null;
		Context context = null;
		boolean success = true;
		public UploadTask(Context _context) {
			this.context = _context;
		}

		int currentLen;

		@Override
		protected String doInBackground(String... params) {
			File sdDir = null;
			// The download target lives on external storage, so its mount state is checked first.
			boolean sdCardExist = Environment.getExternalStorageState().equals( android.os.Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				sdDir = Environment.getExternalStorageDirectory();
			} else {
				ToastView.showToast("更新失败，找不到sd卡", mContext);
			}
			// Always writes to xczs/xczs.apk under the storage root, so each run replaces the
			// previous download.
			File tmpFile = new File(sdDir.toString() + "/xczs");
			if (!tmpFile.exists()) {
				tmpFile.mkdir();
			}
			file = new File(tmpFile, "xczs.apk");
			// Deleting first keeps bytes of an older download from surviving into the new file.
			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				String apkPath = params[0];
				// A URL not ending in "apk" aborts with success false, so onPostExecute reports
				// failure instead of installing.
				if (!apkPath.endsWith("apk")){
					success = false;
					if (file.exists()){
						file.delete();						
					}
					if(sharedPreferences != null){
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putInt("count", 0);
						editor.commit();
					}
					return "";
				}
				URL url = new URL(apkPath);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Read before the body; the server may report -1 when the length is unknown.
				alllength = conn.getContentLength();
				InputStream inputStream = conn.getInputStream();
				conn.connect();
				// Responses of 400 or above write nothing, leaving an empty file, which then fails
				// hasSameSignature in onPostExecute.
				if ((inputStream != null ) && (conn.getResponseCode() < 400)) {
					currentLen = 0;
					// The body is read and written in chunks of up to 8 KB.
					byte[] buf = new byte[8192];
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						DataOutputStream dataOutputStream = new DataOutputStream(fos);
						int len = 0;
						while ((len = inputStream.read(buf)) != -1) {
							// read returns -1 at end of stream, so this stops on a zero-length
							// read as well.
							if (len <= 0) {
								break;
							}
							dataOutputStream.write(buf, 0, len);
							dataOutputStream.flush();
							currentLen += len;
							// Example: with alllength 4,096,000 and currentLen 1,024,000, this
							// publishes 25.
							publishProgress((int) ((float) currentLen * 100 / alllength));
						}
					} finally {
						if (fos != null) {
							fos.close();
						}
						inputStream.close();
					}
				}
				conn.disconnect();
			} catch (Exception e) {
				success = false;
				if (file.exists()){
					file.delete();						
				}
				if(sharedPreferences != null){
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("count", 0);
					editor.commit();
				}
			}
			return "";
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is reset and downloads re-enabled before the result is judged, so a
			// failed run can be retried.
			downloadDialog.setProgress(0);
			downloadDialog.hide();
			canStartDownload = true;
			// Installation needs all three: the file exists, no step failed, and its signatures
			// match the installed app.
			if (file.exists() && success && hasSameSignature(file)) {
				openFile(file);
			} else {
				success = false;
				ToastView.showToast("升级失败", mContext);
				if(!success){
					// For update status "1", a failed download ends the process.
					if("1".equals(updateCanOrMust)){
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}
			}

		}

		@Override
		protected void onPreExecute() {
			// success starts true on a new task, so the progress dialog is shown at each start.
			if(success){
				downloadDialog.show();				
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			downloadDialog.setProgress(values[0]);
		}

	}

	/**
	 * Returns the body stream only for HTTP 200; a null URL, any other status or an I/O error
	 * gives null. The caller must close the returned stream.
	 */
	public InputStream updateVerSubmit(String downLoadUrl) {

		if (downLoadUrl == null) {
			return null;
		}
		InputStream in = null;
		try {
			URL url = new URL(downLoadUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			// The six-second limit covers reads only; connecting has no timeout set here.
			urlConnection.setReadTimeout(6 * 1000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Charset", "UTF-8");
			urlConnection.setRequestProperty("Referer", downLoadUrl);
			urlConnection.connect();
			int resCode = urlConnection.getResponseCode();
			if (resCode == HttpURLConnection.HTTP_OK) {

				in = (InputStream) urlConnection.getContent();

			}

		} catch (MalformedURLException e) {
		} catch (IOException e) {
			e.printStackTrace();

		}
		return in;

	}

	// 查询新版本的异步任务

	public class UpdateAsynTask extends AsyncTask<String, Integer, String> {
		/**
		 * Holds the URL built by startUpdate; the background step builds its own request path.
		 */
		String url = "";

		public UpdateAsynTask(String path) {
			url = path;
		}

		@Override
		protected String doInBackground(String... params) {
			// The version query is skipped while a download is running (canStartDownload false), so
			// the dialog below then offers to reopen the progress dialog rather than start a second
			// download.
			if (canStartDownload) {
				String path = PathParameterUtils
						.parameter(
								"http://update.example/api/config/checkversion.json", null);
				HttpGetRequest getRequest = new HttpGetRequest();

				String dataStr = getRequest.doPost(path);

				Map<String, Object> map = null;
				// An empty response leaves map null, so no field changes.
				if (!TextUtils.isEmpty(dataStr)){
					 map = JsonTools.getBeanMap(dataStr);
				}
				if (map != null) {
					String statusStr = map.get("status").toString();
					cn.evrerex.transceiver.entity.Status status = JsonTools.getBean(statusStr,
							cn.evrerex.transceiver.entity.Status.class);
					// Only code "0" replaces the update info; the client's update status becomes
					// updateCanOrMust.
					if (status.getCode().equals("0")) {
						String apkUpdateInfoStr = map.get("client").toString();
						apkUpdateinfo = JsonTools.getBean(
								apkUpdateInfoStr, ApkUpdateinfo.class);
						updateCanOrMust = apkUpdateinfo.getUpdateStatus();
						TransceiverApplication
								.getInstance()
								.setUserParameter(
										SharePreferenceUtils.getInstance(
												mContext).getUserInSharePrefrence());
					}
				}
			}
			return "";
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			if (!isShowDialog) {
				getUIdReturn.returnUid();
			} else {
				// A non-empty yesorno means onPreExecute showed the spinner, so it is hidden here;
				// with no update status the "already latest" alert follows and nothing else runs.
				if (!TextUtils.isEmpty(yesorno)) {
					checkDialog.hide();
					if (updateCanOrMust == null || updateCanOrMust.equals("")) {
						notNewVerAlert();

						return;
					}
				}

				TransceiverApplication.getInstance()
						.setUserParameter( SharePreferenceUtils.getInstance(mContext).getUserInSharePrefrence());

				if (!TextUtils.isEmpty(updateCanOrMust)) {
					// parseInt throws on a non-numeric status; values above zero show the update
					// dialog, zero or below only the "already latest" alert when yesorno is set.
					int updateCan = Integer.parseInt(updateCanOrMust);
					if (updateCan > 0) {
							LayoutInflater inflater = (LayoutInflater) mContext
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View layout = inflater.inflate(
									R.layout.update_ver_dialog, null);
							String positiveText;
							// The same button either starts a download or, while one runs, reopens
							// its progress dialog.
							if (canStartDownload) {
								positiveText = "现在升级";
							} else {
								positiveText = "查看下载进度";
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setView(
									layout)
									.setTitle(
											mContext.getResources()
													.getString(R.string.app_name))
									.setCancelable(false)
									.setPositiveButton(positiveText,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {

													boolean sdCardExist = Environment
															.getExternalStorageState()
															.equals(android.os.Environment.MEDIA_MOUNTED);
													// Without storage, the prompt is hidden and, for
													// status "1", UpdateFailedExitTask ends the app
													// after its delay.
													if (sdCardExist == false) {
														ToastView
																.showToast(
																		"请检查sdCard是否安装",
																		mContext);

														if (alertUpdate != null) {
															alertUpdate.hide();
														}
														if (!TextUtils
																.isEmpty(updateCanOrMust)) {
															if (updateCanOrMust
																	.equals("1")) {
																UpdateFailedExitTask updateFailedExitTask = new UpdateFailedExitTask();
																updateFailedExitTask
																		.execute();
															}
														}

													} else {
														// 如果为true，那就执行下载动作，否则显示下载进度
														if (canStartDownload) {
															// Cleared before the task starts so a second press
															// or check cannot launch another download.
															canStartDownload = false;
															if (apkUpdateinfo != null) {
																// 执行下载地址
																new UploadTask(
																		mContext)
																		.execute(apkUpdateinfo
																				.getFileUrl());
																LogTools.log(apkUpdateinfo
																		.getFileUrl()
																		+ "更新的地址");
															}

														} else {
															if (downloadDialog != null) {
																downloadDialog.show();
															}
														}
													}

												}
											});
							layoutState = (LinearLayout) layout
									.findViewById(R.id.layoutState);
							tvUpdateTitle = (TextView) layout
									.findViewById(R.id.tvUpdateTitle);
							if (apkUpdateinfo != null) {
								String promptList = apkUpdateinfo
										.getPromptList();
								// Turns a JSON-style list into lines: ["Faster","Fixes"] becomes
								// Faster\nFixes\n. Commas inside an item also split it.
								String subStr = promptList.replace("[", "");
								subStr = subStr.replace("]", "");
								subStr = subStr.replace("\"", "");
								String[] prompts = subStr.split(",");
								StringBuffer sb = new StringBuffer();
								for (int i = 0; i < prompts.length; i++) {
									sb.append(prompts[i] + "\n");
								}
								tvUpdateTitle.setText(sb);
								
							}
							ckState = (CheckBox) layout
									.findViewById(R.id.ckState);

							// 更新有两种,现在是查看更新类型
							if (!TextUtils.isEmpty(updateCanOrMust)
									&& updateCanOrMust.equals("1")) {
								// 判断为选择更新和强制更新
								choiceUpdate(ckState, builder, layoutState);

							} else {
								// Every positive status other than "1" hides the state row and
								// alert text and shows the dialog through mustUpdate with only its
								// positive button.
								if (layoutState != null) {
									layoutState.setVisibility(View.GONE);
								} 
								TextView tvUpdateAlert = (TextView) layout
										.findViewById(R.id.tvUpdateAlert);
								tvUpdateAlert.setVisibility(View.GONE);
								alertUpdate = builder.create();
								mustUpdate(alertUpdate);
							}
					} else {
						if (!TextUtils.isEmpty(yesorno)) {
							if (layoutState != null) {
								layoutState.setVisibility(View.GONE);
							} 

							notNewVerAlert();
						}
					}

				}
			}

		}

		@Override
		protected void onPreExecute() {
			if (!TextUtils.isEmpty(yesorno)) {
				checkDialog.show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}

	/**
	 * Implemented by the caller and invoked instead of any dialog when isShowDialog is false.
	 */
	public interface GetUIdReturn {
		public void returnUid();
	}

	GetUIdReturn getUIdReturn;
	ImageLoader mImageLoader;
	LoadImageCallBack loadImageCallBack;

	public void setUidReturn(GetUIdReturn getUIdReturn) {
		this.getUIdReturn = getUIdReturn;
	}

	public String getUpdateCanOrMust() {
		return updateCanOrMust;
	}

	public void setUpdateCanOrMust(String updateCanOrMust) {
		this.updateCanOrMust = updateCanOrMust;
	}

	/**
	 * Returns false when the archive cannot be parsed, has no signatures or names another package;
	 * otherwise it compares with the installed app's signatures, element by element and in order.
	 */
	private boolean hasSameSignature(File apk) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] current = installed.signatures;
			return current != null && Arrays.equals(current, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void openFile(File file) {
		Intent intent = new Intent();
		// The context may not be an Activity, so the installer is started in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// ACTION_VIEW on a file URI with the APK MIME type opens the system package installer.
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
		if (!TextUtils.isEmpty(updateCanOrMust)) {
			updateCanOrMust.equals("1");
		}
	}

	public void setYesorno(String yesorno) {

		this.yesorno = yesorno;
	}

	public void setIsinto(boolean isinto) {
		this.isinto = isinto;
	}

	/**
	 * Returns null if the package manager cannot find this app's own package.
	 */
	public PackageInfo getApkVerCode() {
		PackageInfo pi = null;
		PackageManager pm;
		try {
			pm = mContext.getPackageManager();// 获得包管理器
			pi = pm.getPackageInfo(mContext.getPackageName(), 0);// 获得包详细信息

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	/**
	 * Resets "count" to 0, as the failure paths do.
	 */
	public void cancel() {
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("count", 0);
			editor.commit();
		}
	}

	private void downImage(String path) {
		// Loads into a throwaway ImageView only for the callback's caching side effects.
		mImageLoader = ImageLoader.getIns(mContext);
		loadImageCallBack = new LoadImageCallBack();
		mImageLoader.display(new ImageView(mContext), path,
				R.drawable.circle_default_zfx, loadImageCallBack);
	}

}
