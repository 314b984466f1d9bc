/*
 * Lets an Activity pick or capture a photo or video and turns the result into a MediaEntity. The
 * dialog methods and the get methods start a gallery, system camera, custom camera, video camera
 * or crop activity with one of the request codes. The host Activity must pass its own
 * onActivityResult arguments to onActivityResult here. That method matches the code, resolves a
 * file path, and then scales, rotates or recompresses the image, or makes a video thumbnail.
 * filePath, uri, bitmap and mediaType are fields kept between calls, so a crop result reuses the
 * uri stored when the crop was started.
 */
package com.app.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.app.dialog.ToastView;
import com.app.media.photo.camera.CameraActivity;

import java.io.File;

public class GetSysMedia {

	/**
	 * 默认 创建图片的大小
	 */
	int lastBitmapWidth = 320;
	int lastBitmapHeight = 320;
	/**
	 * filePath, uri, bitmap and mediaType hold the result being built. onActivityResult resets
	 * none of them, so when a branch does not assign one, the value from an earlier call carries
	 * into the later one.
	 */
	String filePath = "";
	String uri = "";
	/**
	 * Stored as the entity's media flag: 1 for video, 2 for a photo, 3 for a cropped photo read
	 * back from the crop activity.
	 */
	int mediaType = -1;
	Bitmap bitmap = null;
	MediaEntity mediaEntity = null;
	/**
	 * Request codes are passed to startActivityForResult and matched again in onActivityResult. If
	 * two were equal, the earlier branch of the if-else chain would take both.
	 */
	public static final int GET_IMAGE_FROM_SDCARD = 22222;
	public static final int GET_IMAGE_FROM_CAMERA = 11111;
	public static final int GET_VIDEO_FROM_CAMERA = 33333;
	public static final int GET_VIDEO_FROM_SDCARD = 44444;
	/*** 使用自定义相机拍照 **/
	public static final int GET_IMAGE_DEFINE_CAMERA = 55555;
	public static final int GET_CLIP_PHOTO = 60000; // 剪切图片
	/**
	 * Dialog entries by index: 0 opens the gallery and 1 the camera. The click handlers below
	 * depend on this order.
	 */
	private CharSequence[] dialogItems = { "相册", "拍摄" };
	private CharSequence[] videoDialogItems = { "影片库", "拍摄" };

	private Activity activity;
	private GetCameraPhotoUtil cameraPhotoUtil;

	public GetSysMedia(Activity activity) {
		this.activity = activity;
		cameraPhotoUtil = new GetCameraPhotoUtil(
				this.activity);
	}
	/**
	 * 获得系统图片或视频
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public  MediaEntity onActivityResult(final Context context, int requestCode, int resultCode,
			Intent data) {
		// Only the returned entity is cleared; the working fields keep their old values until a
		// branch overwrites them.
		mediaEntity = null;
		if (resultCode == Activity.RESULT_OK) {
			// System camera capture is delegated to GetCameraPhotoUtil, which owns the output file
			// and its Uri.
			if (GetCameraPhotoUtil.GET_IMAGE_FROM_CAMERA == requestCode) {
				File photoFile = cameraPhotoUtil
						.onActivityResult(requestCode, resultCode, data);
				filePath = photoFile == null ? "" : photoFile.getAbsolutePath();
				if (!TextUtils.isEmpty(filePath)) {
					uri = cameraPhotoUtil.getmFileUri().toString();
					// With cropping on, a copy is written and the system crop activity is
					// launched. The entity returned now points at that copy, and the cropped
					// pixels arrive later under GET_CLIP_PHOTO.
					if (hasImgCrop) {
						String cropPath = cropImage(context, filePath);
						if(!TextUtils.isEmpty(cropPath)){//顯示裁剪后的圖片
							filePath = cropPath;
							uri = Uri.fromFile(new File(filePath))
									.toString();
						}
					}else{
						bitmap = scaleBitmap(context, filePath);
						if(bitmap!=null){
							/** 检查图片角度 */
							bitmap = BitmapRotateUtil.checkBitmapAngleToAdjust(filePath, bitmap);
						}
						// Recompresses at quality 90. When that gives a bitmap, both bitmap and
						// path switch to the recompressed file; otherwise the scaled original is
						// kept. A null result only shows a toast, so an entity is still built from
						// the original path.
						MediaEntity resetMediaEntity = BitmapScaleUtil.resetBitmapQuality(bitmap, filePath, 90);
						if(resetMediaEntity!=null){
							if(resetMediaEntity.getBitmap()!=null){
								/** 使用压缩后的图片进行保存操作 */
								bitmap = resetMediaEntity.getBitmap();
								filePath = resetMediaEntity.getMediaPath();
							}
						}else{
							showGetMediaError(context, "获取照片失败,请重试");
						}
					}
					
					
					mediaType = 2;
				} else {
					showGetMediaError(context, "获取照片失败,请重试");
				}

			} else if (data != null && GET_IMAGE_FROM_SDCARD == requestCode) {
				Uri photoData = data.getData();
				filePath = GetMediaUrlHelper.getPathByUri(activity, photoData);
				if (!TextUtils.isEmpty(filePath)) {
					uri=photoData.toString();
					if (hasImgCrop) {
						String cropPath = cropImage(context, filePath);
						if(!TextUtils.isEmpty(cropPath)){//顯示裁剪后的圖片
							filePath = cropPath;
							uri = Uri.fromFile(new File(filePath))
									.toString();
						}
					}else{
						bitmap = scaleBitmap(context, filePath);
						MediaEntity resetMediaEntity = BitmapScaleUtil.resetBitmapQuality(bitmap, filePath, 90);
						if(resetMediaEntity!=null){
							if(resetMediaEntity.getBitmap()!=null){
								/** 使用压缩后的图片进行保存操作 */
								bitmap = resetMediaEntity.getBitmap();
								filePath = resetMediaEntity.getMediaPath();
							}
						}else{
							showGetMediaError(context, "获取照片失败,请重试");
						}
					}
					
					mediaType = 2;
				}else{
					showGetMediaError(context, "获取照片失败,请重试");
				}

			} else if (data != null && GET_VIDEO_FROM_SDCARD == requestCode) {
				Uri videoUri = data.getData();
				filePath = GetMediaUrlHelper.getPathByUri(activity, videoUri);
				if (!TextUtils.isEmpty(filePath)) {
					uri=videoUri.toString();
					// A video that fails VideoTimeCompute.isCanUpload gets an empty path, so no
					// entity is built and null is returned, with no toast from this method.
					if(VideoTimeCompute.isCanUpload(videoUri, activity)){
						bitmap = GetVideoBitmap.getVideoBitmap(filePath);
					}else{
						filePath = "";
					}
				}else{
					showGetMediaError(context, "获取影片失败,请重试");
				}

				mediaType = 1;
			} else if (GET_VIDEO_FROM_CAMERA == requestCode) {
				// Camera video reads no data Uri; the path comes from
				// GetMediaUrlHelper.getLastVedioUrl.
				filePath = GetMediaUrlHelper
						.getLastVedioUrl(activity);
				if (!TextUtils.isEmpty(filePath)) {
					bitmap = GetVideoBitmap.getVideoBitmap(filePath);
					mediaType = 1;
				}else{
					showGetMediaError(context, "获取影片失败,请重试");
				}

			}  else if (requestCode == GET_CLIP_PHOTO){//获得裁剪后的图片
				/** 获取裁剪之后的图片 */
			
				bitmap = GetMediaUrlHelper.decodeUriAsBitmap(Uri.parse(uri),activity);
				// The crop activity wrote into the Uri saved in the uri field when cropImage ran,
				// so the bitmap is decoded from there. filePath still names that same file, which
				// the rotation check reads.
				if (bitmap != null) {
					if(bitmap!=null){
						/** 检查图片角度 */
						bitmap = BitmapRotateUtil.checkBitmapAngleToAdjust(filePath, bitmap);
					}
					mediaType = 3;
				}else{
					showGetMediaError(context, "获取照片失败,请重试");
				}
			}
			// An entity is built only when a path exists. Otherwise null is returned.
			if (!TextUtils.isEmpty(filePath)) {
				mediaEntity = new MediaEntity();
				mediaEntity.setBitmap(bitmap);
				mediaEntity.setMediaFlag(mediaType);
				mediaEntity.setMediaPath(filePath);
				mediaEntity.setUri(uri);
			} 
		}else if (requestCode == GET_IMAGE_DEFINE_CAMERA && resultCode == CameraActivity.RESULT_IMAGE) {
			String imageUrl = data.getStringExtra("imageUrl");
			if (!TextUtils.isEmpty(imageUrl)) {
				filePath = GetMediaUrlHelper.getPathByUri(activity,
						Uri.parse(imageUrl));
				if (!TextUtils.isEmpty(filePath)) {
					bitmap = scaleBitmap(context, filePath);
					MediaEntity resetMediaEntity = BitmapScaleUtil.resetBitmapQuality(bitmap, filePath, 90);
					if(resetMediaEntity!=null){
						if(resetMediaEntity.getBitmap()!=null){
							/** 使用压缩后的图片进行保存操作 */
							bitmap = resetMediaEntity.getBitmap();
							filePath = resetMediaEntity.getMediaPath();
						}
					}else{
						showGetMediaError(context, "获取照片失败,请重试");
					}
					mediaType = 2;
					// The entity here is built directly and keeps imageUrl as its uri, not a Uri
					// of the recompressed file.
					mediaEntity = new MediaEntity();
					mediaEntity.setBitmap(bitmap);
					mediaEntity.setMediaFlag(mediaType);
					mediaEntity.setMediaPath(filePath);
					mediaEntity.setUri(imageUrl);
				}
			}else{
				showGetMediaError(context, "获取照片失败,请重试");
			}
		} 
		// Null on a cancelled or unmatched result, or when no path was obtained.
		return mediaEntity;
	}

	/**
	 * When true, the photo branches send the image to the system crop activity instead of scaling
	 * it. Set through setHasImgCrop.
	 */
	private boolean hasImgCrop = false;// 是否需要裁剪

	/**
	 * 裁剪图片 宽 高
	 */
	private int cropImgWidth = 160;

	/**
	 * cropImgWidth and cropImgHeight become the crop activity's outputX and outputY. With the 1:1
	 * aspect, the default output is 160 by 160.
	 */
	private int cropImgHeight = 160;

	/**
	 * Copies the source at quality 100 through BitmapScaleUtil, then opens the crop activity on
	 * that copy with the same Uri as its output, so the crop overwrites the copy in place. The
	 * copy's path is returned at once, before cropping finishes.
	 */
	private String cropImage(final Context context, String filePath) {
		String cropPath = BitmapScaleUtil.resetBitmapQuality(filePath, 100);
		File outFile = new File(cropPath);
		Uri outPutUri = Uri.fromFile(outFile);
        findCutPic(context, outPutUri);
		return cropPath;
	}

	/**
	 * Posts the toast to the UI thread, so it can be called from whichever thread delivers the
	 * result.
	 */
	private void showGetMediaError(final Context context,final String errorMsg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastView.showToast(errorMsg, context);
			}
		});
	}
	
	/**
	 * Scales to lastBitmapWidth by lastBitmapHeight, which are 320 by 320 unless changed through
	 * the setters.
	 */
	public Bitmap scaleBitmap(final Context context,String filePath){
		return BitmapScaleUtil.scaleBitmap(context, filePath,lastBitmapWidth, lastBitmapHeight);
	}
	
	

	/**
	 * 从相册中获取图片
	 */
	public void getPhotoFromSdCard() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent,
				GET_IMAGE_FROM_SDCARD);

	}

	/**
	 * 调用自定义相机拍照
	 */
	public void getPhotoFormDefineCamera() {
		Intent intent = new Intent(activity,
				CameraActivity.class);
		activity.startActivityForResult(intent,
				GET_IMAGE_DEFINE_CAMERA);
	}

	/**
	 * 用系统相机拍照
	 * 
	 */
	public void getPhotoFromCamera() {
		cameraPhotoUtil.getPhotoByCamera();
	}

	/**
	 * 从相册中获取视频
	 * 
	 */
	public void getVideoFromSdCard() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("video/*");
		activity.startActivityForResult(intent,
				GET_VIDEO_FROM_SDCARD);

	}

	/**
	 * 用系统相机录制视频
	 * 
	 */
	public void getVideoFromCamera() {

		// The EXTRA_VIDEO_QUALITY value 1 asks the camera app for high quality; 0 would mean low.
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// 视频质量
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		activity.startActivityForResult(intent,
				GET_VIDEO_FROM_CAMERA);

	}

	/**
	 * 获取图片dialog
	 */
	public void showGetPhotoDialog() {
		// The choice is offered only when external storage is mounted. Otherwise a toast is shown
		// and nothing is started.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			new AlertDialog.Builder(activity)
					.setItems(dialogItems,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										getPhotoFromSdCard();
										break;
									case 1:
										getPhotoFromCamera();
										break;
									default:
										break;
									}
								}
							}).setTitle("选择图片").create().show();
		} else {
			ToastView.showToast("获取图片失败，存储卡不存在或无法使用",
					activity);
		}
	}

	/**
	 * 获取视频dialog 视频库 录像
	 */
	public void showGetVideoDialog() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			new AlertDialog.Builder(activity)
					.setItems(videoDialogItems,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										getVideoFromSdCard();
										break;
									case 1:
										getVideoFromCamera();
										break;
									default:
										break;
									}
								}
							}).setTitle("选择视频").create().show();
		} else {
			ToastView.showToast("获取视频失败，存储卡不存在或无法使用",
					activity);
		}
	}
	
	/**
	 * 获取视频dialog 影片库（自定义录像 或 第三方）
	 */
	public void showGetVideoDialog(final ICustomVideoRecoder customVideoRecoder) {
		// Same dialog as the one above, but entry 1 hands recording to the caller's
		// ICustomVideoRecoder. With a null recorder, that entry does nothing.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			new AlertDialog.Builder(activity)
					.setItems(videoDialogItems,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										getVideoFromSdCard();
										break;
									case 1:
										if(customVideoRecoder!=null){
											customVideoRecoder.videoRecoder();
										}
										
										break;
									default:
										break;
									}
								}
							}).setTitle("选择视频").create().show();
		} else {
			ToastView.showToast("获取视频失败，存储卡不存在或无法使用",
					activity);
		}
	}
	
	/**
	 * 自定以录像
	 */
	public interface ICustomVideoRecoder{
		public void videoRecoder();
	}

	// 各种宽高
	public int getLastBitmapWidth() {
		return lastBitmapWidth;
	}

	public void setLastBitmapWidth(int lastBitmapWidth) {
		this.lastBitmapWidth = lastBitmapWidth;
	}

	public int getLastBitmapHeight() {
		return lastBitmapHeight;
	}

	public void setLastBitmapHeight(int lastBitmapHeight) {
		this.lastBitmapHeight = lastBitmapHeight;
	}

	/**
	 * 调取自带图片剪切功能
	 * 
	 * @param photopath 图片剪切输出路径
	 * */
	public void findCutPic(Context context,Uri photopath) {
		// return-data false together with EXTRA_OUTPUT makes the crop activity write a JPEG into
		// photopath rather than return the bitmap in the Intent. Because context is cast to
		// Activity, callers must pass an Activity.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photopath, "image/*");  
		intent.putExtra("return-data", false);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", cropImgWidth); // 输出图片大小
		intent.putExtra("outputY", cropImgHeight);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photopath);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		((Activity) context).startActivityForResult(intent, GET_CLIP_PHOTO);

	}

	public void setCropImgWidth(int cropImgWidth) {
		this.cropImgWidth = cropImgWidth;
	}



	public void setCropImgHeight(int cropImgHeight) {
		this.cropImgHeight = cropImgHeight;
	}



	public void setHasImgCrop(boolean hasImgCrop) {
		this.hasImgCrop = hasImgCrop;
	}
	
}
