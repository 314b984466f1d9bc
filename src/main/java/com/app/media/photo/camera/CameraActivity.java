/*
 * Full-screen camera screen built in code: a SurfaceView preview with a shutter button at the
 * bottom. The camera is opened in onResume and released in onPause, and the surface callbacks
 * start the preview once a surface exists, so the preview starts after whichever of the two
 * happens last. A tap takes one JPEG at a time. The bytes are written to a timestamped file in the
 * public Pictures directory and returned as a file uri under RESULT_IMAGE; if the write fails, the
 * preview restarts for another try.
 */
package com.app.media.photo.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.app.dialog.ToastView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义相机拍照
 * <li> 拍照成功: 结果码 RESULT_IMAGE, "imageUrl" 为照片文件的 uri</li>
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * 拍照成功的结果码
	 */
	public static final int RESULT_IMAGE = 101;

	private SurfaceView surfaceView;
	private View takePicButton;
	private Camera camera;
	/**
	 * Set when a capture starts and cleared when the save fails or the camera is released, so
	 * extra taps are ignored.
	 */
	private boolean isTaking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		surfaceView.getHolder().addCallback(this);
		takePicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
	}

	/**
	 * 预览画面和拍照按钮
	 */
	private void initView() {
		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		surfaceView = new SurfaceView(this);
		layout.addView(surfaceView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ImageButton button = new ImageButton(this);
		button.setImageResource(android.R.drawable.ic_menu_camera);
		// 72 dp in pixels; at density 2.0 this gives a 144 px button with a 48 px bottom margin.
		int size = (int) (72 * getResources().getDisplayMetrics().density);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = size / 3;
		layout.addView(button, lp);
		takePicButton = button;
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (Exception e) {
			e.printStackTrace();
			camera = null;
		}
		// Camera.open() returns null when there is no back camera, so both that case and an
		// exception close the screen.
		if (camera == null) {
			ToastView.showToast("无法打开相机", this);
			finish();
			return;
		}
		startPreview(surfaceView.getHolder());
	}

	private void startPreview(SurfaceHolder holder) {
		// Called from openCamera and surfaceCreated; whichever runs second finds both the camera
		// and the surface ready.
		if (camera == null || holder.getSurface() == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// Reset so a capture cut off by onPause doesn't leave the button locked after resuming.
		isTaking = false;
	}

	/**
	 * 拍照
	 */
	private void takePicture() {
		if (camera == null || isTaking) {
			return;
		}
		// Set before takePicture because the picture arrives later, in the callback.
		isTaking = true;
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera c) {
				savePicture(data);
			}
		});
	}

	/**
	 * 保存照片并返回
	 */
	private void savePicture(byte[] data) {
		File file = getOutputMediaFile();
		FileOutputStream fos = null;
		boolean saved = false;
		try {
			fos = new FileOutputStream(file);
			if (data != null) {
				fos.write(data);
			}
			fos.flush();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		if (saved) {
			Intent intent = new Intent();
			intent.putExtra("imageUrl", Uri.fromFile(file).toString());
			setResult(RESULT_IMAGE, intent);
			finish();
		} else {
			// The camera stops its preview after taking a picture, so the preview is restarted
			// here and the button is unlocked.
			isTaking = false;
			ToastView.showToast("保存照片失败,请重试", this);
			startPreview(surfaceView.getHolder());
		}
	}

	/**
	 * 照片文件
	 */
	private File getOutputMediaFile() {
		File dir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		return new File(dir, "IMG_" + timeStamp + ".jpg");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Stops the preview before rebinding after a size or format change; the error is ignored
		// because no preview may be running.
		if (camera != null) {
			try {
				camera.stopPreview();
			} catch (Exception e) {
			}
			startPreview(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the preview stops here; the camera itself is released in onPause.
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
