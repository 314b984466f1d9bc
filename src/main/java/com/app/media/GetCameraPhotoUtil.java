/*
 * Starts the camera app to take a photo into a file chosen in advance and maps the result back to
 * a File. The target Uri is built once in the constructor, so every getPhotoByCamera call on an
 * instance writes to the same path. onActivityResult returns that file only for the matching
 * request code, an OK result and a readable file, and null otherwise. The Context must be an
 * Activity.
 */
package com.app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

import junit.framework.Assert;

public class GetCameraPhotoUtil {

  public static final int GET_IMAGE_FROM_CAMERA = 10000;

  private Uri mFileUri;
  private Context context;

  public GetCameraPhotoUtil(Context context) {
    super();
    this.context = context;
    // Fixed at construction, so the timestamp in the name is the creation time, not the capture
    // time.
    mFileUri = getOutputMediaFileUri();
  }

  /** 生成用于存放用户拍摄照片的Uri */
  private Uri getOutputMediaFileUri() {
    File file = getOutputMediaFile();
    Assert.assertNotNull("getOutputMediaFileUri file", file);
    return Uri.fromFile(file);
  }

  /** 生成一个用户拍摄照片的文件 */
  public File getOutputMediaFile() {

    File mediaStorageDir;
    // Versions after Froyo use the public Pictures directory; older ones use a "Pictures" folder
    // at the external storage root.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
      mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    } else {
      mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "Pictures");
    }

    if (!mediaStorageDir.exists()) {
      // mkdir makes only the last level and its result is ignored.
      mediaStorageDir.mkdir();
    }

    // Second resolution: two instances created in the same second get the same file name.
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
  }
  
  /** 从相机获取照片 */
  public void getPhotoByCamera() {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // EXTRA_OUTPUT asks the camera app to write the full image to this Uri.
    intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
    ((Activity)context).startActivityForResult(intent, GET_IMAGE_FROM_CAMERA);
  }

  /** 使用时在相应的Activity中重载该方法，在GET_IMAGE_FROM_CAMERA的情况下获取照片文件 */
  protected File onActivityResult(int requestCode, int resultCode, Intent data) {
    File result = null;
    if (requestCode == GET_IMAGE_FROM_CAMERA && resultCode == Activity.RESULT_OK) {
      result = getFileFromUri();
    }
    return result;
  }

  /** 根据URI返回对应的File文件 */
  private File getFileFromUri() {

    URI uri;
    File file = null;
    try {
      if (mFileUri != null) {

        if (mFileUri.toString().startsWith("file://")) {
          uri = URI.create(mFileUri.toString());
        } else {
          uri = URI.create("file://" + mFileUri.toString());
        }

        file = new File(uri);
        // A file that is not readable, e.g. one the camera never wrote, gives null even after an
        // OK result.
        if (file == null || !file.canRead()) {
          file = null;
        }
      }
    } catch (Exception e) {
      file = null;
    }
    return file;
  }

  public Uri getmFileUri() {
    return mFileUri;
  }

}
