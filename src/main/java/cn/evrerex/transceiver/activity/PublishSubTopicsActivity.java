/*
 * Collects a title, body text, up to four cropped images and one recorded AMR clip, uploads the
 * media and then publishes a sub-topic under the topic id passed in the launching intent. Images
 * come from the system picker (request 1), pass through CropImageActivity at 500x500 (request 2),
 * and their paths are kept in selectedImagePaths in the same order as the thumbnails in
 * photoContainer. Recording, playback, publish and clearCache all share one fixed file under
 * soundDirectory. publish sends one upload command per picture (625) and one for the voice (623);
 * updateUI tracks the replies in shared flags and arrays and sends the final submit (626) once
 * every expected upload has succeeded.
 */
package cn.evrerex.transceiver.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.SubtopicPicture;
import cn.evrerex.transceiver.entity.SubtopicVoice;
import cn.evrerex.transceiver.utils.DisplayUtils;
import cn.evrerex.transceiver.utils.FileUtils;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.widget.ToastUtil;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PublishSubTopicsActivity extends BaseActivity implements View.OnClickListener {
	private TextView backButton, sendButton, titleView;

	LinearLayout photoContainer;
	private ImageView choosePhotoView, recorderView;
	/**
	 * -1 means the next cropped image is appended; any other value is the photoContainer child
	 * index whose thumbnail and path get replaced.
	 */
	int editingIndex = -1;
	private EditText titleEdit, contentEdit;
	private Button recordButton;
	/**
	 * Toggled by the record button and by the auto-stop handler; publish refuses to run while it
	 * is true.
	 */
	boolean isRecording = false;
	private MediaRecorder recorder;
	/**
	 * 播放声音的MediaPlay对象
	 */
	private MediaPlayer player;
	AnimationDrawable recordAnimation;

	/**
	 * 判断上传查询片和声音时是否有数据
	 */
	private boolean hasPictures = false;
	private boolean hasVoice = false;
	/**
	 * Whichever upload reply arrives last sees the other side's flag already set and triggers the
	 * submit; all four flags are reset at the start of each publish.
	 */
	private boolean picturesUploaded = false;
	private boolean voiceUploaded = false;

	/**
	 * 上传查询片和声音时服务器返回的数据
	 */
	private ArrayList pictureResults;
	private ArrayList voiceResults;
	private AnimationDialog loadingDialog;
	/**
	 * A new timer is created for each recording, and cancelling it keeps the five-minute auto-stop
	 * from firing later.
	 */
	private Timer stopTimer;

	/**
	 * One Bundle is reused for every outgoing command and is cleared before each one.
	 */
	private Bundle bundle = new Bundle();
	private String titleText = "", contentText = "", topicId = "";
	/**
	 * Filled slot by slot from the picture upload replies using the index carried in each request,
	 * so the order matches selectedImagePaths whatever order the replies come in.
	 */
	private String[] bigPicPaths;
	private String[] smallPicPaths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_publish_subtopics);
		// The extra named "subtopicId" is later sent to the server under the key "topicId".
		topicId = getIntent().getStringExtra("subtopicId");
		initViews();
	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.main_left_button);
		backButton.setBackgroundResource(R.xml.main_back_click);
		backButton.setOnClickListener(this);

		sendButton = (TextView) findViewById(R.id.main_right_button);
		sendButton.setBackgroundResource(R.xml.school_publish_subtopics_send);
		sendButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.main_center);
		titleView.setText(getResources().getString(R.string.school_publish_subtopics_toptitle));

		photoContainer = (LinearLayout) findViewById(R.id.ll_publish_subtopics_choosephoto);
		choosePhotoView = (ImageView) findViewById(R.id.imv_choosephoto);
		choosePhotoView.setOnClickListener(this);

		titleEdit = (EditText) findViewById(R.id.edt_publish_subtopics_title);
		contentEdit = (EditText) findViewById(R.id.edt_publish_subtopics_content);

		// Returning false lets the EditText still handle the touch itself, for example to place
		// the cursor, after focus has been enabled.
		contentEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((EditText) v).setFocusableInTouchMode(true);
				((EditText) v).requestFocus();
				return false;
			}
		});
		recorderView = (ImageView) findViewById(R.id.imv_recorder);
		recorderView.setOnClickListener(this);
		// The cast requires the recorder view's background to be an AnimationDrawable; it runs
		// while recording or playing.
		recordAnimation = (AnimationDrawable) recorderView.getBackground();
		recordButton = (Button) findViewById(R.id.btn_startendrecorder);
		recordButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		try {
			if (recorder != null)
				recorder.release();
			if (player != null)
				player.release();
			if (stopTimer != null)
				stopTimer.cancel();
			// Drops an auto-stop message that is already queued, so stopRecording cannot run on a
			// released recorder after the activity is gone.
			uiHandler.removeMessages(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key deletes the recording and the crop cache before the default handling
			// closes the screen.
			clearCache();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PublishSubTopicsActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PublishSubTopicsActivity");
	}

	private String currentImagePath = "";
	/**
	 * Raw list of String file paths, at most four, kept parallel to the thumbnails.
	 */
	private ArrayList selectedImagePaths = new ArrayList();

	/**
	 * Number of successful picture replies in the current publish, compared with
	 * selectedImagePaths.size() to detect completion.
	 */
	private int uploadedPictureCount = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_button:
			clearCache();
			finish();

			break;
		case R.id.main_right_button:
			publish();
			break;
		case R.id.imv_choosephoto:
			editingIndex = -1;
			openImagePicker();
			break;
		case R.id.btn_startendrecorder:
			if (!isRecording) {
				isRecording = !isRecording;
				// Any playback is stopped first, so the clip is not being played while the
				// recorder overwrites the same file.
				if (player != null && player.isPlaying()) {
					player.stop();
				}
				recordAnimation.start();
				startRecording();
			} else {
				isRecording = !isRecording;
				recordAnimation.stop();
				// Cancelling here means the pending five-minute stop will not fire after a manual
				// stop.
				stopTimer.cancel();
				stopRecording();
			}
			break;
		case R.id.imv_recorder:
			if (!isRecording) {
				// Playback only runs when not recording and a recorded file exists.
				File file = new File(soundDirectory + "school_subtopics.amr");
				if (file.exists()) {
					playOrStopRecording();
				}
			}
			break;
		}
	}

	final void openImagePicker() {
		try {
			// Request code 1 routes the picked image to case 1 of onActivityResult.
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
		} catch (ActivityNotFoundException e) {
			ToastUtil.show(R.string.no_found_pic, this);
		}
	}

	private void startRecording() {
		File file = new File(soundDirectory);
		if (!file.exists()) {
			file.mkdirs();
		}
		// stop recording automatically after five minutes
		stopTimer = new Timer();
		// The timer runs on its own thread, so it only posts message 0 to uiHandler instead of
		// touching the recorder or views; the delay is 5 * 60 * 1000 = 300000 ms.
		stopTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				uiHandler.obtainMessage(0).sendToTarget();
			}
		}, 5 * 60 * 1000);

		this.recordButton.setText(getResources().getString(R.string.school_publish_subtopics_stoprecorder));
		// The recorder is reused; stopRecording and abortRecording reset it, which lets it be
		// configured again. MediaRecorder needs source, format, encoder and output file set in
		// this order before prepare.
		if (recorder == null)
			recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(soundDirectory + "school_subtopics.amr");
		try {
			recorder.prepare();
			recorder.start(); // 开始录制
		} catch (IllegalStateException e) {
			e.printStackTrace();
			abortRecording();
		} catch (IOException e) {
			e.printStackTrace();
			abortRecording();
		}
	}

	/**
	 * Undoes what startRecording set up when prepare or start throws, and deletes any partial file
	 * so playback and publish will not pick it up.
	 */
	private void abortRecording() {
		isRecording = false;
		recordAnimation.stop();
		stopTimer.cancel();
		recorder.reset();
		this.recordButton.setText(getResources().getString(R.string.school_publish_subtopics_restartrecorder));
		File file = new File(soundDirectory + "school_subtopics.amr");
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Handles the auto-stop message on the main thread, flipping isRecording from true to false to
	 * match the manual stop branch of onClick.
	 */
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				recordAnimation.stop();
				isRecording = !isRecording;
				stopRecording();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * Evaluated once when the class loads; every path built from it ends in the same file name.
	 */
	public static final String soundDirectory = Environment.getExternalStorageDirectory() + "/xiaochong/sound/";

	/**
	 * Exceptions are swallowed, for example a RuntimeException from stop() when no audio was
	 * captured, so the button text set first still stands.
	 */
	final void stopRecording() {
		try {
			this.recordButton.setText(getResources().getString(R.string.school_publish_subtopics_restartrecorder));
			recorder.stop(); // 停止录制
			recorder.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void playOrStopRecording() {
		if (this.player != null && this.player.isPlaying()) {
			this.player.stop();
			this.recordAnimation.stop();
		} else {

			// Before starting, commands 502 and 524 are sent, and each non-null adapter held
			// statically by SchoolSubTopicsActivity is asked to stop playing.
			this.sendCMD(502);
			this.sendCMD(524);
			if (SchoolSubTopicsActivity.newAdapter != null)
				SchoolSubTopicsActivity.newAdapter.stopPlaying();

			if (SchoolSubTopicsActivity.hotAdapter != null)
				SchoolSubTopicsActivity.hotAdapter.stopPlaying();

			if (SchoolSubTopicsActivity.myAdapter != null)
				SchoolSubTopicsActivity.myAdapter.stopPlaying();

			if (player == null)
				player = new MediaPlayer();

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					recordAnimation.stop();
				}
			});
			try {
				// Resetting before setDataSource lets the reused player load the file again after
				// an earlier play or stop.
				player.reset();
				player.setDataSource(soundDirectory + "school_subtopics.amr");
				player.prepare();
				player.start();
				recordAnimation.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void publish() {
		titleText = titleEdit.getText().toString();
		contentText = contentEdit.getText().toString();
		// Both fields must be non-empty; whitespace-only text still passes.
		if (titleText == null || "".equals(titleText) || contentText == null || "".equals(contentText)) {
			ToastUtil.show("标题内容不能为空！", this);
			return;
		}
		if (isRecording) {
			ToastUtil.show("正在录音不能上传，请先停止录音！", this);
			return;
		}
		hasPictures = false;
		hasVoice = false;
		picturesUploaded = false;
		voiceUploaded = false;
		uploadedPictureCount = 0;
		// Send stays disabled until a failure, a final result or one of the 527–531 replies
		// re-enables it.
		sendButton.setEnabled(false);
		loadingDialog = new AnimationDialog(this, R.style.transceiver_dialog);
		loadingDialog.showLoading();
		if (selectedImagePaths.size() > 0) {
			hasPictures = true;
			bigPicPaths = new String[selectedImagePaths.size()];
			smallPicPaths = new String[selectedImagePaths.size()];
			for (int i = 0; i < selectedImagePaths.size(); i++) {
				File file = new File((String) selectedImagePaths.get(i));
				if (file.exists()) {
					this.bundle.clear();
					// Each picture is uploaded separately with its index i, so the reply can fill
					// bigPicPaths[i] and smallPicPaths[i].
					this.bundle.putString("subtopicPicture", (String) selectedImagePaths.get(i));
					this.bundle.putInt("subtopicPictureIndex", i);
					this.sendCMD(625, this.bundle);
				}
			}
		}

		File file = new File(soundDirectory + "school_subtopics.amr");
		if (file.exists()) {
			hasVoice = true;
			this.bundle.clear();
			this.bundle.putString("subtopicVoice", soundDirectory + "school_subtopics.amr");
			this.sendCMD(623, this.bundle);
		}
		// With no media to upload, the topic is submitted at once with an empty voice path.
		if (!hasPictures && !hasVoice) {
			submitTopic("");
		}
	}

	private void clearCache() {
		File file = new File(soundDirectory + "school_subtopics.amr");
		if (file.exists()) {
			file.delete();
		}
		// Also removes the crop library's cache directory under external storage.
		FileUtils.deleteFile(Environment.getExternalStorageDirectory().getAbsolutePath() + com.xp.cropimage.CropConfig.CACHE_PATH);
	}

	public String getImagePathFromUri(Uri uri) {
		// Looks up the DATA column for the picked URI; null comes back when there is no cursor, no
		// such column or no row.
		Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null)
			return null;
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index == -1 || !cursor.moveToFirst())
			return null;
		return cursor.getString(column_index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker or cropper returns another result code and is ignored.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap = null;
			switch (requestCode) {
			case 1:
				String imagePath = getImagePathFromUri(data.getData());
				if (imagePath != null && imagePath.trim().length() > 0) {
					Intent it = new Intent(this, CropImageActivity.class);
					it.putExtra("PATH", imagePath);
					it.putExtra("width", 500);
					it.putExtra("height", 500);
					// The crop result comes back as request 2 with the cropped file path in the
					// "PATH" extra.
					startActivityForResult(it, 2);
				} else {
					ToastUtil.show(R.string.no_found_file, this);
				}

				break;
			case 2:
				try {

					currentImagePath = data.getStringExtra("PATH");
					bitmap = BitmapFactory.decodeFile(currentImagePath);
					if (editingIndex == -1) {
						selectedImagePaths.add(currentImagePath);
						ImageView imageView = new ImageView(this);
						// Thumbnails are 60 by 60 with a 5 right margin, each size converted
						// through DisplayUtils.dp2px.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dp2px(60, this),
								DisplayUtils.dp2px(60, this));
						params.setMargins(0, 0, DisplayUtils.dp2px(5, this), 0);
						imageView.setLayoutParams(params);
						imageView.setImageBitmap(bitmap);
						imageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The child index is recorded so the next crop replaces this
								// thumbnail and the same slot in selectedImagePaths.
								editingIndex = photoContainer.indexOfChild(v);
								openImagePicker();
							}
						});
						// Inserting at childCount - 1 places the thumbnail just before the current
						// last child; with two children it lands at index 1, keeping thumbnails in
						// list order.
						photoContainer.addView(imageView, photoContainer.getChildCount() - 1);

						// Hiding the picker after the fourth image caps the selection at four.
						if (selectedImagePaths.size() == 4) {
							this.choosePhotoView.setVisibility(ImageView.GONE);
						}
					} else {
						// Skips the replacement when the recorded index is no longer a child of
						// the container.
						if (editingIndex < photoContainer.getChildCount()) {
							selectedImagePaths.set(editingIndex, currentImagePath);
							ImageView imageView = (ImageView) photoContainer.getChildAt(editingIndex);

							imageView.setImageBitmap(bitmap);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Joins the uploaded paths with commas, so ["a", "b"] becomes "a,b" and a single path is sent
	 * without a comma.
	 */
	private void submitTopic(String voicePath) {
		this.bundle.clear();
		this.bundle.putString("topicId", topicId);
		this.bundle.putString("title", titleText);
		this.bundle.putString("content", contentText);
		String bigPicStr = "";
		if (bigPicPaths != null) {
			for (int i = 0; i < bigPicPaths.length; ++i) {
				if (i == 0)
					bigPicStr = bigPicPaths[i];
				else
					bigPicStr += "," + bigPicPaths[i];
			}
		}
		String smallPicStr = "";
		if (smallPicPaths != null) {
			for (int i = 0; i < smallPicPaths.length; ++i) {
				if (i == 0)
					smallPicStr = smallPicPaths[i];
				else
					smallPicStr += "," + smallPicPaths[i];
			}
		}
		this.bundle.putString("bigPic", bigPicStr);
		this.bundle.putString("smallPic", smallPicStr);
		this.bundle.putString("Voice", voicePath);
		this.sendCMD(626, this.bundle);
	}

	@Override
	public boolean updateUI(int id, Bundle bundle) {
		switch (id) {
		case 623: {
			String status = bundle.getString("status");
			if ("failed".equals(status)) {
				String description = bundle.getString("des");
				if (!TextUtils.isEmpty(description)) {
					ToastUtil.show(description, this);
				} else {
					ToastUtil.show(this.getResources().getString(R.string.upload_voice_fail), this);
				}
				this.loadingDialog.hideLoading();
				sendButton.setEnabled(true);
			} else {
				voiceUploaded = true;
				voiceResults = bundle.getParcelableArrayList("result");
				if (hasPictures) {
					if (picturesUploaded) {
						// Both uploads are now done, so this reply submits with the first voice
						// result's server path.
						if (pictureResults.size() == 0 || voiceResults.size() == 0) {
							ToastUtil.show(R.string.pic_voice_path_error, this);
							sendButton.setEnabled(true);
							loadingDialog.hideLoading();
							break;
						}
						submitTopic(((SubtopicVoice) this.voiceResults.get(0)).getPath());
					}
				} else {
					// Voice-only publish: submit as soon as the voice reply carries a result.
					if (voiceResults.size() == 0) {
						ToastUtil.show(R.string.voice_path_error, this);
						sendButton.setEnabled(true);
						loadingDialog.hideLoading();
						break;
					}
					submitTopic(((SubtopicVoice) this.voiceResults.get(0)).getPath());
				}
			}
			break;
		}
		case 625: {
			String status = bundle.getString("status");
			if ("failed".equals(status)) {
				String description = bundle.getString("des");
				if (!TextUtils.isEmpty(description)) {
					ToastUtil.show(description, this);
				} else {
					ToastUtil.show(this.getResources().getString(R.string.upload_picture_fail), this);
				}
				sendButton.setEnabled(true);
				loadingDialog.hideLoading();
			} else {
				// The count rises before the empty-result check, so a reply with no data still
				// counts toward completion.
				uploadedPictureCount++;
				pictureResults = bundle.getParcelableArrayList("result");
				int index = bundle.getInt("subtopicPictureIndex");
				if (pictureResults.size() == 0) {
					ToastUtil.show(R.string.pic_path_error, this);
					sendButton.setEnabled(true);
					loadingDialog.hideLoading();
					break;
				}
				bigPicPaths[index] = ((SubtopicPicture) this.pictureResults.get(0)).getBigpicpath();
				smallPicPaths[index] = ((SubtopicPicture) this.pictureResults.get(0)).getSmallpicpath();
				// With three images, the first two replies only store paths; the third makes the
				// count 3 == size and may submit.
				if (uploadedPictureCount == this.selectedImagePaths.size()) {
					picturesUploaded = true;
					// If the voice has not replied yet, its 623 handler performs the submit
					// instead.
					if (hasVoice) {
						if (voiceUploaded) {
							if (pictureResults.size() == 0 || voiceResults.size() == 0) {
								ToastUtil.show(R.string.pic_voice_path_error, this);
								sendButton.setEnabled(true);
								loadingDialog.hideLoading();
								break;
							}
							submitTopic(((SubtopicVoice) this.voiceResults.get(0)).getPath());
						}
					} else {
						if (pictureResults.size() == 0) {
							ToastUtil.show(R.string.pic_path_error, this);
							sendButton.setEnabled(true);
							loadingDialog.hideLoading();
							break;
						}
						submitTopic("");
					}
				}
			}
			break;
		}
		case 626:
			ArrayList<Status> list = bundle.getParcelableArrayList("result");
			// Only the first Status is read; code "0" means success, which clears the cache and
			// closes the screen.
			Status result = list.get(0);
			if ("0".equals(result.getCode())) {
				this.loadingDialog.hideLoading();
				clearCache();
				finish();
			} else {
				this.loadingDialog.hideLoading();
				sendButton.setEnabled(true);
				ToastUtil.show(result.getDescription(), this);

			}
			break;
		// These replies close the dialog and re-enable send; the dialog is null if no publish has
		// happened yet.
		case 527:
		case 528:
		case 529:
		case 530:
		case 531:
			if (loadingDialog != null)
				loadingDialog.hideLoading();
			sendButton.setEnabled(true);
			break;
		default:
			break;
		}
		return false;
	}
}
