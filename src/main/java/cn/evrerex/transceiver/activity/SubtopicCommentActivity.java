/*
 * Posts a comment on a subtopic: text, up to `MAX_PICTURES` pictures, one recording and an
 * anonymous flag. `submit` writes a big and a small JPEG copy of each picture and sends one 625
 * upload per picture, plus one 623 upload when the recorder's fixed file exists. `updateUI`
 * collects the returned addresses, counts the successful picture replies in `picSuccessCount` and
 * clears `voiceUploading` when the voice reply arrives. Whichever reply completes the set calls
 * `addComment`, which sends 629 with the joined addresses. A successful 629 deletes the temporary
 * copies and the recording, then returns `RESULT_OK`. Any upload or network failure goes to
 * `fail`, which re-enables sending for a new attempt.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.SubtopicCommentPicture;
import cn.evrerex.transceiver.entity.SubtopicCommentVoice;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.utils.LoadImageUtils;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.RecorderButton;
import cn.evrerex.transceiver.widget.ToastView;

import com.brasavel.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 评论一条子话题：文字、最多 4 张图片、一段录音，可匿名。
 * 图片(625)和录音(623)先上传，全部成功后用返回的地址发表评论(629)。
 */
public class SubtopicCommentActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_PICTURES = 1;
	private static final int MAX_PICTURES = 4;

	/**
	 * Directory for the compressed copies made by `submit`. `onCreate` creates it if it is
	 * missing.
	 */
	private final String DATAPATH = Environment.getExternalStorageDirectory()
			+ "/xiaochong/";

	private EditText comment_edit;
	private LinearLayout ll_comment_choosephoto;
	private ImageView comment_pic;
	private CheckBox cb_anonymous;
	private TextView tv_send;
	private AnimationDialog dialog;
	/**
	 * Shared request bundle, cleared before each `sendCMD`.
	 */
	private Bundle b = new Bundle();

	private String circleSubtopicId = "";
	private ArrayList<String> pictures = new ArrayList<String>();
	/** 本次上传的文件，发表后删除 */
	private ArrayList<String> uploadFiles = new ArrayList<String>();
	private String bigPics = "";
	private String smallPics = "";
	private String voice = "";
	/**
	 * `picCount` counts the picture uploads actually sent and `picSuccessCount` their successful
	 * replies. `addComment` is due once the two are equal and `voiceUploading` is false.
	 */
	private int picCount = 0;
	private int picSuccessCount = 0;
	private boolean voiceUploading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subtopiccomment);
		circleSubtopicId = getIntent().getStringExtra("circleSubtopicId");
		File f = new File(DATAPATH);
		if (!f.exists()) {
			f.mkdirs();
		}
		// 录音按钮总写同一个文件，先清掉上次留下的
		new File(RecorderButton.RESULT_PATH).delete();
		init();
	}

	private void init() {
		findViewById(R.id.main_left_button).setOnClickListener(this);
		tv_send = (TextView) findViewById(R.id.main_right_button);
		tv_send.setOnClickListener(this);
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			((TextView) findViewById(R.id.main_center)).setText(title);
		}
		comment_edit = (EditText) findViewById(R.id.comment_edit);
		ll_comment_choosephoto = (LinearLayout) findViewById(R.id.ll_comment_choosephoto);
		comment_pic = (ImageView) findViewById(R.id.comment_pic);
		comment_pic.setOnClickListener(this);
		cb_anonymous = (CheckBox) findViewById(R.id.cb_anonymous);
		RecorderButton recorderButton = (RecorderButton) findViewById(R.id.comment_btn_voice);
		// Recording limit of 60000 ms, that is 60 seconds.
		recorderButton.setLimitTime(60000L);
		dialog = new AnimationDialog(this, R.style.transceiver_dialog);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_button:
			finish();
			break;
		case R.id.main_right_button:
			submit();
			break;
		case R.id.comment_pic:
			if (pictures.size() < MAX_PICTURES) {
				Intent intent = new Intent(this, ChoosePicturesActivity.class);
				// Asks the picker only for the remaining slots. With one picture already chosen,
				// kxCount is 3.
				intent.putExtra("kxCount", MAX_PICTURES - pictures.size());
				startActivityForResult(intent, REQUEST_PICTURES);
			}
			break;
		default:
			break;
		}
	}

	private void submit() {
		// A recording exists exactly when the recorder's fixed file is on disk. `onCreate` and a
		// successful post delete it.
		boolean hasVoice = new File(RecorderButton.RESULT_PATH).exists();
		if (TextUtils.isEmpty(comment_edit.getText().toString().trim())
				&& pictures.size() == 0 && !hasVoice) {
			ToastView.showToast(R.string.comment_not_empty, this);
			return;
		}
		// Disabled so a second tap cannot start another round while uploads are pending. `fail` or
		// a failed 629 enables it again.
		tv_send.setEnabled(false);
		dialog.showAnimationDialog();
		bigPics = "";
		smallPics = "";
		voice = "";
		picSuccessCount = 0;
		picCount = 0;
		uploadFiles.clear();
		// The timestamp plus the index keeps names unique per submit, for example
		// comment_<stamp>_0_big.jpg and comment_<stamp>_0_small.jpg.
		String stamp = System.currentTimeMillis() + "";
		for (int i = 0; i < pictures.size(); i++) {
			String big = DATAPATH + "comment_" + stamp + "_" + i + "_big.jpg";
			String small = DATAPATH + "comment_" + stamp + "_" + i + "_small.jpg";
			// The big copy has side 500 and the small one is a 180 square thumbnail. A picture
			// whose copies cannot both be written is skipped without an upload and is not counted
			// in `picCount`.
			if (SubtopicReleaseActivity.savePicture(pictures.get(i), big, 500, false)
					&& SubtopicReleaseActivity.savePicture(pictures.get(i), small, 180, true)) {
				uploadFiles.add(big);
				uploadFiles.add(small);
				picCount++;
				b.clear();
				b.putString("bigPic", big);
				b.putString("smallPic", small);
				sendCMD(625, b);
			}
		}
		// Set before checking `picCount` below, and before any reply is handled, so a picture
		// reply cannot post the comment while the voice upload is pending.
		voiceUploading = hasVoice;
		if (hasVoice) {
			b.clear();
			b.putString("voice", RecorderButton.RESULT_PATH);
			sendCMD(623, b);
		}
		// 没有要上传的，直接发表
		if (picCount == 0 && !voiceUploading) {
			// Also reached when every picture failed to save and there is no recording, so the
			// comment goes out with the text only.
			addComment();
		}
	}

	private void addComment() {
		b.clear();
		b.putString("subtopicId", circleSubtopicId);
		// Sent untrimmed, though the empty check in `submit` used the trimmed text.
		b.putString("content", comment_edit.getText().toString());
		b.putString("bigPic", bigPics);
		b.putString("smallPic", smallPics);
		b.putString("voice", voice);
		b.putString("IsAnonymous", cb_anonymous.isChecked() ? "1" : "0");
		sendCMD(629, b);
	}

	/**
	 * Counters and collected addresses stay as they are, because `submit` resets them at the start
	 * of the next attempt.
	 */
	private void fail() {
		dialog.closeAnimationDialog();
		tv_send.setEnabled(true);
		ToastView.showToast(R.string.comment_fail, this);
	}

	@Override
	public boolean updateUI(int cmd, Bundle data) {
		switch (cmd) {
		case 625:
			Status pictureStatus = data.getParcelable("status");
			if (pictureStatus != null && "0".equals(pictureStatus.getCode())) {
				SubtopicCommentPicture picture = (SubtopicCommentPicture) data.getParcelable("result");
				// 地址按返回的先后用逗号连起来
				bigPics += (picSuccessCount == 0 ? "" : ",") + picture.getBigPic();
				// Both lists grow in the same order and on the same reply, so the n-th big address
				// pairs with the n-th small one. If replies arrive as picture 2 then picture 1,
				// bigPics is "url2,url1".
				smallPics += (picSuccessCount == 0 ? "" : ",") + picture.getSmallPic();
				picSuccessCount++;
				// With three pictures and a recording: the third picture reply sees 3 == 3 but
				// `voiceUploading` is still true, so it waits, and the later 623 reply posts.
				// Whichever of the two finishes last triggers `addComment`.
				if (picSuccessCount == picCount && !voiceUploading) {
					addComment();
				}
			} else {
				fail();
			}
			break;
		case 623:
			Status voiceStatus = data.getParcelable("status");
			if (voiceStatus != null && "0".equals(voiceStatus.getCode())) {
				SubtopicCommentVoice commentVoice = (SubtopicCommentVoice) data.getParcelable("result");
				voice = commentVoice.getPath();
				voiceUploading = false;
				// Only the later of the voice and picture completions reaches `addComment`,
				// because each side checks the other before posting.
				if (picSuccessCount == picCount) {
					addComment();
				}
			} else {
				fail();
			}
			break;
		case 629:
			dialog.closeAnimationDialog();
			Status status = data.getParcelable("status");
			if (status != null && "0".equals(status.getCode())) {
				ToastView.showToast(R.string.comment_success, this);
				// Only the compressed copies are deleted. The pictures the user picked are left
				// untouched.
				for (String path : uploadFiles) {
					new File(path).delete();
				}
				new File(RecorderButton.RESULT_PATH).delete();
				setResult(RESULT_OK);
				finish();
			} else {
				tv_send.setEnabled(true);
				ToastView.showToast(R.string.comment_fail, this);
			}
			break;
		case 527:
		// These codes, including 528 and 531 that the login screen shows as timeout and network
		// error, end the attempt through `fail`.
		case 528:
		case 529:
		case 530:
		case 531:
			fail();
			break;
		default:
			break;
		}
		return false;
	}

	private void showPictures() {
		ll_comment_choosephoto.removeAllViews();
		int side = Utils.dip2px(60, this);
		for (int i = 0; i < pictures.size(); i++) {
			final String path = pictures.get(i);
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
			params.setMargins(0, 0, Utils.dip2px(5, this), 0);
			imageView.setLayoutParams(params);
			// A picture that cannot be decoded still gets a tile, just without an image, so it can
			// still be tapped away.
			Bitmap bitmap = LoadImageUtils.decodeSampledBitmapFromPath(path, side, side);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			// 点缩略图去掉这张
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removal is by path. This is unambiguous because `onActivityResult` never
					// adds the same path twice.
					pictures.remove(path);
					showPictures();
				}
			});
			ll_comment_choosephoto.addView(imageView);
		}
		// The add button is hidden once four pictures are chosen.
		comment_pic.setVisibility(pictures.size() < MAX_PICTURES ? View.VISIBLE : View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker reports a selection with result code 4, and other results leave the list
		// unchanged.
		if (requestCode == REQUEST_PICTURES && resultCode == 4 && data != null) {
			ArrayList<String> choosed = (ArrayList<String>) data.getSerializableExtra("choosed");
			if (choosed != null) {
				for (String path : choosed) {
					// Drops duplicates and stops at `MAX_PICTURES`. For example, with 3 chosen and
					// 2 new paths returned, only the first new path is added.
					if (!pictures.contains(path) && pictures.size() < MAX_PICTURES) {
						pictures.add(path);
					}
				}
			}
			showPictures();
		}
	}
}
