/*
 * Lets the user crop a picture to a target size and returns the saved file's path to the caller.
 * The picture path and the target `width` and `height` come in by intent. The picture is decoded
 * at reduced resolution and shown. On save, `crop` takes the centred region with the target aspect
 * ratio and scales it to exactly `width` x `height`. `save` writes it as a JPEG into the crop
 * cache directory on external storage and returns its absolute path as `PATH` with `RESULT_OK`. A
 * missing picture, a failed save or the back button ends with `RESULT_CANCELED`.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.widget.ToastView;

import com.brasavel.base.BaseActivity;
import com.xp.cropimage.CropConfig;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片：按传入的宽高比例取图片中间部分，缩放到传入的宽高，存为文件后把路径(PATH)返回
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleLeft;
	private TextView titleRight;
	private TextView titleCenter;
	private ImageView cropImage;
	// 源图片
	private Bitmap bitmap;
	/**
	 * Target size from the intent. It is 0 when the extra is missing, and then `crop` returns the
	 * decoded bitmap unscaled.
	 */
	private int width;
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);

		titleLeft = (TextView) findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);
		titleRight = (TextView) findViewById(R.id.main_right_button);
		titleRight.setText(getResources().getString(R.string.save));
		titleRight.setTextColor(getResources().getColor(R.color.white));
		titleRight.setOnClickListener(this);
		titleCenter = (TextView) findViewById(R.id.main_center);
		cropImage = (ImageView) findViewById(R.id.crop_image);

		String path = getIntent().getStringExtra("PATH");
		// These must be read before `decode`, because `decode` sizes its sampling from them.
		width = getIntent().getIntExtra("width", 0);
		height = getIntent().getIntExtra("height", 0);
		bitmap = decode(path);
		if (bitmap == null) {
			ToastView.showToast("未在存储卡中找到这个文件", this);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		cropImage.setImageBitmap(bitmap);
	}

	/**
	 * 读取图片，过大的图片按比例缩小读取
	 */
	private Bitmap decode(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The decode keeps at least twice the larger target side, and never less than 2 pixels.
		// For a 300x200 target, max is 600.
		int max = Math.max(Math.max(width, height), 1) * 2;
		int sample = 1;
		// Halves the sample while both halved dimensions stay at or above max. For a 3000x2000
		// file and max 600: sample 2 gives 1500x1000, so it is taken; sample 4 would give 500 for
		// the height, so the loop stops and the bitmap decodes at about 1500x1000.
		while (options.outWidth / (sample * 2) >= max && options.outHeight / (sample * 2) >= max) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 取中间部分并缩放到目标宽高
	 */
	private Bitmap crop() {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (width <= 0 || height <= 0) {
			return bitmap;
		}
		int cropW = w;
		// Tries the full width first and falls back to the full height. For a 1500x1000 bitmap and
		// a 300x200 target, cropH = 1000, which fits. For a 200x300 target, cropH = 2250 > 1000,
		// so cropH becomes 1000 and cropW = 666, starting at x = 417.
		int cropH = w * height / width;
		if (cropH > h) {
			cropH = h;
			cropW = h * width / height;
		}
		Bitmap part = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
		return Bitmap.createScaledBitmap(part, width, height, true);
	}

	private void save() {
		try {
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + CropConfig.CACHE_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The file name is the current time in milliseconds, so each save makes a new file.
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			try {
				// The crop happens here, inside the try. If crop or compress throws, the finally
				// still closes the stream, and the outer catch reports the failure.
				crop().compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			} finally {
				out.close();
			}
			Intent data = new Intent();
			data.putExtra("PATH", file.getAbsolutePath());
			setResult(RESULT_OK, data);
		} catch (Exception e) {
			e.printStackTrace();
			ToastView.showToast("保存图片失败", this);
			setResult(RESULT_CANCELED);
		}
		// Runs after both the success and the failure branch, so the screen always closes after a
		// save attempt.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_button:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.main_right_button:
			save();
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
