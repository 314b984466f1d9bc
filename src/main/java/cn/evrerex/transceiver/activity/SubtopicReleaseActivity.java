/*
 * Composes a circle topic made of text, up to four pictures, a recording or chosen background
 * music, labels and a cover. The same screen continues a saved draft, picked by `sharedPosition`.
 * Drafts are a list of `SharedReleaseInfo` serialized into one string under `releaseInfos` in the
 * `releaseInfo` preferences. `readDrafts` and `writeDrafts` are the only access to that list, and
 * `saveDraft` replaces or appends an entry, `removeDraft` deletes one and `loadDraft` fills the
 * form from one. `release` builds the info, writes big and small JPEG copies, a cover and a voice
 * copy into `DATAPATH`, drops the edited draft and hands everything to the `circle_topicreleasing`
 * broadcast. Leaving with content opens a dialog: its OK button saves a draft, and its cancel
 * button discards the content. The static `savePicture` is also used by the comment screen.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.entity.SharedReleaseInfo;
import cn.evrerex.transceiver.utils.LoadImageUtils;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.AlertDialog;
import cn.evrerex.transceiver.widget.RecorderButton;
import cn.evrerex.transceiver.widget.ToastView;

import com.brasavel.base.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 发布圈子话题（文字 / 图片 / 声音），也用来继续编辑草稿。
 * 发送时不在这里上传：把 SharedReleaseInfo 随 "circle_topicreleasing" 广播交给 MainActivity，
 * 由圈子页(CircleFragment)上传图片、声音并发表。
 */
public class SubtopicReleaseActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for `onActivityResult`. Each child screen confirms with its own result code: 4
	 * for labels and pictures, 2 for music and 3 for the cover.
	 */
	private static final int REQUEST_LABEL = 1;
	private static final int REQUEST_MUSIC = 2;
	private static final int REQUEST_PICTURES = 3;
	private static final int REQUEST_COVER = 4;
	/** 最多可选的图片数 */
	private static final int MAX_PICTURES = 4;

	/**
	 * Holds the copies made by `release` and `saveDraft`. `onCreate` creates it if it is missing.
	 */
	private final String DATAPATH = Environment.getExternalStorageDirectory()
			+ "/xiaochong/";

	private EditText edt_content;
	private LinearLayout ll_pictures;
	private TextView tv_label;
	private TextView tv_bgmusic;
	private AlertDialog alert;

	/** MainActivity.TEXT_FLAG / PIC_FLAG / VOICE_FLAG */
	private int flag = MainActivity.TEXT_FLAG;
	/** 正在编辑的草稿位置，-1 为新话题 */
	private int sharedPosition = -1;
	private SharedPreferences releaseInfoSp;

	private ArrayList<String> pictures = new ArrayList<String>();
	/**
	 * The label text exactly as `AddLabelActivity` returns it. It is stored and shown without
	 * changes.
	 */
	private String tags = "";
	/**
	 * Set only from a loaded draft. When it is empty, `getVoice` falls back to the recorder's
	 * file.
	 */
	private String voicePath = "";
	private String choosedMusicPath = "";
	private int isSystem = 0;
	/**
	 * Remembers which music button opened the picker. `isSystem` takes this value only when the
	 * pick is confirmed.
	 */
	private int requestIsSystem = 0;
	private String bgCoverPath = "";
	/**
	 * Index of the picture whose big copy becomes the cover when no cover was cropped. The cover
	 * screen sets it together with `bgCoverPath`.
	 */
	private int coverIndex = 0;
	/**
	 * Screen width in pixels. Big copies use this side and thumbnails a quarter of it, so a 1080
	 * px screen gives 1080 and 270.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subtopicrelease);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		File f = new File(DATAPATH);
		if (!f.exists()) {
			f.mkdirs();
		}
		flag = getIntent().getIntExtra("flag", MainActivity.TEXT_FLAG);
		// -1 means a new topic. Any other value indexes the stored draft list.
		sharedPosition = getIntent().getIntExtra("sharedPosition", -1);
		releaseInfoSp = getSharedPreferences("releaseInfo", Context.MODE_PRIVATE);
		if (sharedPosition < 0) {
			// 录音按钮总写同一个文件，新话题先清掉上次留下的
			new File(RecorderButton.RESULT_PATH).delete();
		}
		init();
		// Runs after `init`, because `loadDraft` writes into the views that `init` looks up.
		if (sharedPosition >= 0) {
			loadDraft();
		} else if (flag == MainActivity.PIC_FLAG) {
			// Picture mode opens the picker immediately for a new topic, but not for a draft.
			choosePictures();
		}
	}

	private void init() {
		findViewById(R.id.main_left_button).setOnClickListener(this);
		findViewById(R.id.main_right_button).setOnClickListener(this);
		findViewById(R.id.imv_pic_choose).setOnClickListener(this);
		findViewById(R.id.imv_label).setOnClickListener(this);
		findViewById(R.id.tv_draft).setOnClickListener(this);
		edt_content = (EditText) findViewById(R.id.edt_content);
		ll_pictures = (LinearLayout) findViewById(R.id.ll_pictures);
		tv_label = (TextView) findViewById(R.id.tv_label);
		tv_label.setOnClickListener(this);
		tv_bgmusic = (TextView) findViewById(R.id.tv_bgmusic);
		tv_bgmusic.setOnClickListener(this);
		findViewById(R.id.tv_localmusic).setOnClickListener(this);
		RecorderButton recorderButton = (RecorderButton) findViewById(R.id.btn_startendrecorder);
		recorderButton.setLimitTime(60000L);
		// The recorder panel shows in voice mode. `loadDraft` also shows it for a draft that has a
		// voice.
		if (flag == MainActivity.VOICE_FLAG) {
			findViewById(R.id.ll_voice).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_button:
			back();
			break;
		case R.id.main_right_button:
			release();
			break;
		case R.id.imv_pic_choose:
			choosePictures();
			break;
		case R.id.imv_label:
		case R.id.tv_label:
			Intent labelIntent = new Intent(this, AddLabelActivity.class);
			labelIntent.putExtra("tags", tags);
			startActivityForResult(labelIntent, REQUEST_LABEL);
			break;
		case R.id.tv_bgmusic:
		case R.id.tv_localmusic:
			// 系统背景音乐(isSystem 1)用服务器上的地址，手机里的音乐(0)要上传
			requestIsSystem = v.getId() == R.id.tv_bgmusic ? 1 : 0;
			Intent musicIntent = new Intent(this, ShowBgMusicActivity.class);
			musicIntent.putExtra("isSystem", requestIsSystem);
			// An empty classId is passed to the music list for both kinds of music.
			musicIntent.putExtra("classId", "");
			startActivityForResult(musicIntent, REQUEST_MUSIC);
			break;
		case R.id.tv_draft:
			saveDraft();
			finish();
			break;
		// `tv_ok` and `tv_cancel` are the dialog buttons inflated in `back`, and they share this
		// listener with the screen.
		case R.id.tv_ok:
			dismissAlert();
			saveDraft();
			finish();
			break;
		case R.id.tv_cancel:
			dismissAlert();
			finish();
			break;
		default:
			break;
		}
	}

	private void choosePictures() {
		if (pictures.size() < MAX_PICTURES) {
			Intent intent = new Intent(this, ChoosePicturesActivity.class);
			intent.putExtra("kxCount", MAX_PICTURES - pictures.size());
			startActivityForResult(intent, REQUEST_PICTURES);
		}
	}

	private void toSetCover() {
		Intent intent = new Intent(this, SubtopicSetCoverActivity.class);
		// The cover screen gets the current list and may send back a changed list, which then
		// replaces `pictures`.
		intent.putStringArrayListExtra("pictures", pictures);
		intent.putExtra("canSetCover", true);
		startActivityForResult(intent, REQUEST_COVER);
	}

	/**
	 * 有内容时问是否存草稿，没有内容直接关闭
	 */
	private void back() {
		if (hasContent()) {
			View view = LayoutInflater.from(this).inflate(R.layout.tip_deletesubtopic, null);
			TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
			tv_tip.setText(R.string.release_save_draft_tip);
			view.findViewById(R.id.tv_ok).setOnClickListener(this);
			view.findViewById(R.id.tv_cancel).setOnClickListener(this);
			alert = new AlertDialog(this);
			alert.setContextView(view);
			alert.show();
		} else {
			finish();
		}
	}

	private void dismissAlert() {
		if (alert != null && alert.isShowing()) {
			alert.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same path as the title button and is always consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean hasContent() {
		// Blank text, no pictures and no voice counts as empty, and then leaving needs no prompt.
		return !TextUtils.isEmpty(edt_content.getText().toString().trim())
				|| pictures.size() > 0 || !TextUtils.isEmpty(getVoice());
	}

	/**
	 * 录音按钮把声音录在固定的文件里，声音模式下它存在才算有声音
	 */
	private String getVoice() {
		// A voice from a draft takes priority. The recorder file counts only in voice mode.
		if (TextUtils.isEmpty(voicePath) && flag == MainActivity.VOICE_FLAG
				&& new File(RecorderButton.RESULT_PATH).exists()) {
			return RecorderButton.RESULT_PATH;
		}
		return voicePath;
	}

	/**
	 * 发送：图片压成大图、小图两份，录音复制一份(发表成功后圈子页会删掉这些文件)，
	 * 然后广播给 MainActivity。
	 */
	private void release() {
		if (!hasContent()) {
			ToastView.showToast(R.string.release_empty_tip, this);
			return;
		}
		// The info is built before the copies are made. The fields set below then replace its
		// original picture, cover and voice paths.
		SharedReleaseInfo info = buildInfo();
		String stamp = System.currentTimeMillis() + "";
		ArrayList<HashMap<String, String>> uploadPaths = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < pictures.size(); i++) {
			String big = DATAPATH + "release_" + stamp + "_" + i + "_big.jpg";
			String small = DATAPATH + "release_" + stamp + "_" + i + "_small.jpg";
			// A picture whose two copies cannot both be written is left out, so `uploadPaths` can
			// be shorter than `pictures`.
			if (savePicture(pictures.get(i), big, width, false)
					&& savePicture(pictures.get(i), small, width / 4, true)) {
				HashMap<String, String> pathMap = new HashMap<String, String>();
				pathMap.put("big", big);
				pathMap.put("small", small);
				uploadPaths.add(pathMap);
			}
		}
		info.setUploadPaths(uploadPaths);
		// 有图片就要有封面：没有裁过封面时用封面位置那张图的大图复制
		if (uploadPaths.size() > 0 && TextUtils.isEmpty(bgCoverPath)) {
			// Falls back to the first picture when the cover picture was skipped. For example,
			// with coverIndex 3 and only 2 copies saved, picture 0 is used.
			int index = coverIndex < uploadPaths.size() ? coverIndex : 0;
			String cover = DATAPATH + "release_" + stamp + "_cover.jpg";
			if (copyFile(uploadPaths.get(index).get("big"), cover)) {
				info.setBgCoverPath(cover);
			}
		}
		String voice = getVoice();
		if (!TextUtils.isEmpty(voice)) {
			String voiceCopy = DATAPATH + "release_" + stamp + ".mp3";
			// Keeps the original path when the copy fails.
			info.setVoice(copyFile(voice, voiceCopy) ? voiceCopy : voice);
		}
		// Runs before the broadcast, so a released draft leaves the draft box even though the
		// upload happens elsewhere.
		removeDraft();
		Intent intent = new Intent("circle_topicreleasing");
		intent.putExtra("releaseInfo", info);
		sendBroadcast(intent);
		finish();
	}

	private SharedReleaseInfo buildInfo() {
		SharedReleaseInfo info = new SharedReleaseInfo();
		info.setContent(edt_content.getText().toString());
		info.setLabels(tags);
		info.setPaths(new ArrayList<String>(pictures));
		info.setVoice(getVoice());
		info.setBgVoice(choosedMusicPath);
		// Background music is flagged as 1 whenever a music path is set.
		info.setIsBgMusic(TextUtils.isEmpty(choosedMusicPath) ? 0 : 1);
		info.setIsSystem(isSystem);
		info.setBgCoverPath(bgCoverPath);
		info.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return info;
	}

	@SuppressWarnings("unchecked")
	private ArrayList<SharedReleaseInfo> readDrafts() {
		// An empty store, or a string `Utils.stringToObject` turns into null, gives a new empty
		// list. Callers therefore never receive null.
		String releaseInfosStr = releaseInfoSp.getString("releaseInfos", "");
		ArrayList<SharedReleaseInfo> drafts = null;
		if (!TextUtils.isEmpty(releaseInfosStr)) {
			drafts = (ArrayList<SharedReleaseInfo>) Utils.stringToObject(releaseInfosStr);
		}
		return drafts != null ? drafts : new ArrayList<SharedReleaseInfo>();
	}

	private void writeDrafts(ArrayList<SharedReleaseInfo> drafts) {
		SharedPreferences.Editor editor = releaseInfoSp.edit();
		editor.putString("releaseInfos", Utils.objectToString(drafts));
		// `commit` writes synchronously, so the stored list is updated before the screen finishes.
		editor.commit();
	}

	/**
	 * 编辑中的草稿就地替换，新话题加在草稿箱末尾
	 */
	private void saveDraft() {
		ArrayList<SharedReleaseInfo> drafts = readDrafts();
		SharedReleaseInfo info = buildInfo();
		// 录音按钮的文件会被下次录音覆盖，草稿留一份自己的
		String voice = info.getVoice();
		// Only the recorder's shared file is copied. A voice path loaded from a draft already
		// belongs to that draft.
		if (RecorderButton.RESULT_PATH.equals(voice)) {
			String voiceCopy = DATAPATH + "draft_" + System.currentTimeMillis() + ".mp3";
			if (copyFile(voice, voiceCopy)) {
				info.setVoice(voiceCopy);
			}
		}
		// A position outside the stored list appends, just like a new topic.
		if (sharedPosition >= 0 && sharedPosition < drafts.size()) {
			drafts.set(sharedPosition, info);
		} else {
			drafts.add(info);
		}
		writeDrafts(drafts);
		ToastView.showToast(R.string.release_draft_saved, this);
	}

	private void removeDraft() {
		if (sharedPosition >= 0) {
			ArrayList<SharedReleaseInfo> drafts = readDrafts();
			if (sharedPosition < drafts.size()) {
				// Removal is by index, so the drafts after it move down one place.
				drafts.remove(sharedPosition);
				writeDrafts(drafts);
			}
		}
	}

	private void loadDraft() {
		ArrayList<SharedReleaseInfo> drafts = readDrafts();
		// A position past the end of the list turns the screen into a new topic. `saveDraft` then
		// appends, and `removeDraft` deletes nothing.
		if (sharedPosition >= drafts.size()) {
			sharedPosition = -1;
			return;
		}
		SharedReleaseInfo info = drafts.get(sharedPosition);
		edt_content.setText(info.getContent());
		tags = info.getLabels() != null ? info.getLabels() : "";
		tv_label.setText(tags);
		if (info.getPaths() != null) {
			pictures = new ArrayList<String>(info.getPaths());
		}
		voicePath = info.getVoice() != null ? info.getVoice() : "";
		if (!TextUtils.isEmpty(voicePath)) {
			findViewById(R.id.ll_voice).setVisibility(View.VISIBLE);
		}
		choosedMusicPath = info.getBgVoice() != null ? info.getBgVoice() : "";
		isSystem = info.getIsSystem();
		bgCoverPath = info.getBgCoverPath() != null ? info.getBgCoverPath() : "";
		showMusic();
		showPictures();
	}

	private void showMusic() {
		if (!TextUtils.isEmpty(choosedMusicPath)) {
			tv_bgmusic.setText(new File(choosedMusicPath).getName());
		}
	}

	private void showPictures() {
		ll_pictures.removeAllViews();
		int side = Utils.dip2px(60, this);
		for (int i = 0; i < pictures.size(); i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
			params.setMargins(0, 0, Utils.dip2px(5, this), 0);
			imageView.setLayoutParams(params);
			Bitmap bitmap = LoadImageUtils.decodeSampledBitmapFromPath(pictures.get(i), side, side);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			// Tapping any thumbnail opens the cover screen for the whole list.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toSetCover();
				}
			});
			ll_pictures.addView(imageView);
		}
		findViewById(R.id.imv_pic_choose).setVisibility(
				pictures.size() < MAX_PICTURES ? View.VISIBLE : View.GONE);
	}

	/**
	 * 按 side 压缩保存为 jpg；thumb 为 true 时裁成 side x side 的缩略图(评论页也用)
	 */
	static boolean savePicture(String path, String target, int side, boolean thumb) {
		// Decodes at a size based on side. When thumb is true the bitmap is then cut into a side x
		// side square. The method returns false when decoding fails or writing throws, and
		// otherwise returns the result of compress.
		Bitmap bitmap = LoadImageUtils.decodeSampledBitmapFromPath(path, side, side);
		if (bitmap == null) {
			return false;
		}
		if (thumb) {
			bitmap = Utils.extractMiniThumb(bitmap, side, side, true);
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(target);
			// JPEG quality 80. The finally closes the stream on both success and failure.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			// Copies in 8192-byte chunks until `read` returns -1. Any exception makes the method
			// return false, and both streams are closed in the finally.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A screen that closes without data changes nothing.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_LABEL:
			if (resultCode == 4) {
				tags = data.getStringExtra("tags");
				tv_label.setText(tags);
			}
			break;
		case REQUEST_MUSIC:
			if (resultCode == 2) {
				choosedMusicPath = data.getStringExtra("choosedMusicPath");
				// The music kind is committed only here, together with the confirmed path.
				isSystem = requestIsSystem;
				showMusic();
			}
			break;
		case REQUEST_PICTURES:
			if (resultCode == 4) {
				ArrayList<String> choosed = (ArrayList<String>) data.getSerializableExtra("choosed");
				if (choosed != null) {
					for (String path : choosed) {
						if (!pictures.contains(path) && pictures.size() < MAX_PICTURES) {
							pictures.add(path);
						}
					}
				}
				showPictures();
			}
			break;
		case REQUEST_COVER:
			if (resultCode == 3) {
				ArrayList<String> returnedPictures = (ArrayList<String>) data.getSerializableExtra("pictures");
				if (returnedPictures != null) {
					// The returned list replaces the current one completely, including its order.
					pictures = returnedPictures;
				}
				String bigCover = data.getStringExtra("bigCover");
				// The cover index changes only together with a new cover path, so the two always
				// describe the same cover.
				if (!TextUtils.isEmpty(bigCover)) {
					bgCoverPath = bigCover;
					coverIndex = data.getIntExtra("coverIndex", 0);
				}
				showPictures();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {
		return false;
	}
}
