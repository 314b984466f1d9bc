/*
 * Static helpers for bitmaps: decode files downscaled to a bound, scale or round the corners of
 * bitmaps in memory, and re-encode a file as JPEG at a given quality into a sibling file ending in
 * "_temp" plus AppFileUtil.getFileSuffix. The file decoders run two passes: a bounds-only decode
 * reads the dimensions, then a real decode applies inSampleSize. zoomBitmapBySize (when it makes a
 * new bitmap), the bitmap form of resetBitmapQuality (when the file exists) and roundCorners
 * recycle the bitmap passed in, so callers must not use it afterwards.
 */
package com.app.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Display;

import com.app.common.AppFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapScaleUtil {

  /**
   * 按屏幕尺寸动态压缩图片的方法
   * @param context
   * @param imagePath 需要压缩图片的路径
   * @return 返回压缩后的图片
   */
  public static Bitmap scaleBitmapToScreenSize(Context context, String imagePath) {
    // context must be an Activity; the screen size in pixels is the decode bound.
    Display screen = ((Activity) context).getWindow().getWindowManager().getDefaultDisplay();
    int screenWidth = screen.getWidth();
    int screenHeight = screen.getHeight();
    Bitmap resizedBitmap = null;

    try {
      if (!TextUtils.isEmpty(imagePath)) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set this decode allocates no pixels and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(imagePath, options);
        int bmpWidth = options.outWidth;
        int bmpHeight = options.outHeight;
        // Example: a 3000x4000 file on a 1080x1920 screen gives hRatio ceil(2.08)=3 and wRatio
        // ceil(2.78)=3; the decoder may round the sample size down to a power of two, so the
        // result can still exceed the screen.
        int hRatio = (int) Math.ceil((float) bmpHeight / (float) screenHeight);
        int wRatio = (int) Math.ceil((float) bmpWidth / (float) screenWidth);
        if (hRatio > 1 || wRatio > 1) {
          // The larger ratio wins so both sides fit within the bound.
          if (hRatio > wRatio) {
            options.inSampleSize = hRatio;
          } else {
            options.inSampleSize = wRatio;
          }
        }
        options.inJustDecodeBounds = false;

        // Out of memory is swallowed and the method returns null.
        resizedBitmap = BitmapFactory.decodeFile(imagePath, options);
      }
    } catch (OutOfMemoryError e) {}

    return resizedBitmap;
  }

  /**
   * 动态压缩图片的方法
   * @param imagePath 需要压缩图片的路径
   * @param maxWidth 图片宽度
   * @param maxHeight 图片高度
   * @return 返回压缩后的图片
   */
  public static Bitmap scaleBitmap(Context context, String imagePath, int maxWidth, int maxHeight) {
    Bitmap resizedBitmap = null;

    try {
      if (!TextUtils.isEmpty(imagePath)) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int bmpWidth = options.outWidth;
        int bmpHeight = options.outHeight;
        // A zero maxHeight or maxWidth makes the division infinite and the ratio
        // Integer.MAX_VALUE.
        int hRatio = (int) Math.ceil((float) bmpHeight / (float) maxHeight);
        int wRatio = (int) Math.ceil((float) bmpWidth / (float) maxWidth);
        int sampleSize = 0;
        if (hRatio > 1 || wRatio > 1) {
          if (hRatio > wRatio) {
            sampleSize = hRatio;
          } else {
            sampleSize = wRatio;
          }
        }
        // sampleSize stays 0 when no shrinking is needed; the decoder treats values below 1 as 1.
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        resizedBitmap = BitmapFactory.decodeFile(imagePath, options);
      }
    } catch (OutOfMemoryError e) {

    }

    return resizedBitmap;
  }

  /**
   * Takes the rounded ratio of the shorter side, then raises it until the decoded pixel count is
   * at most twice the requested area. Example: 4000x3000 to 800x600 gives round(3000/600)=5, and
   * 12,000,000/25=480,000 is under the 960,000 cap, so 5 is returned.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {

      if (width > height) {
        inSampleSize = Math.round((float) height / (float) reqHeight);
      } else {
        inSampleSize = Math.round((float) width / (float) reqWidth);
      }

      final float totalPixels = width * height;
      final float totalReqPixelsCap = reqWidth * reqHeight * 2;

      // Also recovers a zero from rounding: 1000x100 against 500x500 rounds to 0, the division is
      // infinite, so the loop raises it to 1.
      while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
        inSampleSize++;
      }
    }
    return inSampleSize;
  }

  /**
   * 缩放图片
   * @param bitmap
   * @param newWidth 要缩放宽度
   * @param newHeight 要缩放高度
   * @return
   */
  public static Bitmap zoomBitmapBySize(Bitmap bitmap, int newWidth, int newHeight) {

    Bitmap newBitmap = null;
    try {
      int bmpWidth = bitmap.getWidth();
      int bmpHeight = bitmap.getHeight();

      // Width and height scale independently, so the aspect ratio changes unless the targets keep
      // it.
      float scaleWidth = ((float) newWidth) / bmpWidth;
      float scaleHeight = ((float) newHeight) / bmpHeight;

      Matrix matrix = new Matrix();

      matrix.postScale(scaleWidth, scaleHeight);
      // 取整张原图，由matrix缩放到目标尺寸
      newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);

      // createBitmap can return the same instance for an identity transform, and recycling it then
      // would destroy the result.
      if (newBitmap != bitmap) {
        bitmap.recycle();
      }
      System.gc();
    } catch (Exception e) {

    }

    return newBitmap;
  }

  /**
   * 根据图片的质量重置图片的大小（质量只能从高到低）返回MediaEntity，包含bitmap和mediaPath
   * @param bitmap 需要处理的图片
   * @param filePath
   * @param picQuality
   * @return
   */
  public static MediaEntity resetBitmapQuality(Bitmap bitmap, String filePath, int picQuality) {
    MediaEntity mediaEntity = null;
    FileOutputStream fos = null;
    // A null bitmap or a missing file returns null, and in those cases the input is not recycled.
    if (bitmap == null) {
      return mediaEntity;
    }
    try {

      File file = new File(filePath);
      if (file.exists()) {
        mediaEntity = new MediaEntity();
        // A path without a dot throws StringIndexOutOfBoundsException, which this catch does not
        // handle.
        String fileName = filePath.substring(0, filePath.lastIndexOf("."));
        String tempPath = fileName + "_temp" + AppFileUtil.getFileSuffix(filePath);
        File tempFile = new File(tempPath);

        fos = new FileOutputStream(tempFile);
        // The output is always JPEG whatever the suffix; closing again in finally has no effect on
        // an already closed stream.
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, picQuality, fos)) {
          fos.flush();
          fos.close();
        }
        if (!bitmap.isRecycled()) {
          bitmap.recycle();
          System.gc();
        }
        // Decoded back from the temp file so the returned bitmap shows the quality loss; it may be
        // null if compression failed.
        bitmap = BitmapFactory.decodeFile(tempPath);
        mediaEntity.setBitmap(bitmap);
        mediaEntity.setMediaPath(tempPath);
      }
    } catch (IOException e) {
      mediaEntity = null;
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return mediaEntity;
  }

  /**
   * 根据图片的质量重置图片的大小（质量只能从高到低）
   * @param filePath
   * @param picQuality
   * @return
   */
  public static String resetBitmapQuality(String filePath, int picQuality) {
    // An empty result means failure: missing file, undecodable file, failed compression or
    // IOException.
    String tempPath = "";
    FileOutputStream fos = null;
    try {

      File file = new File(filePath);
      if (file.exists()) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
          return tempPath;
        }
        String fileName = filePath.substring(0, filePath.lastIndexOf("."));
        tempPath = fileName + "_temp" + AppFileUtil.getFileSuffix(filePath);
        File tempFile = new File(tempPath);
        fos = new FileOutputStream(tempFile);
        // A file that fails to decode has already returned the initial tempPath above.
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, picQuality, fos)) {
          fos.flush();
        } else {
          tempPath = "";
        }
        if (!bitmap.isRecycled()) {
          bitmap.recycle();
          System.gc();
        }
      }
    } catch (IOException e) {
      tempPath = "";
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return tempPath;
  }

  /**
   * 获取圆角图片
   * @param bitmap
   * @param pixels
   * @return
   */
  public static Bitmap roundCorners(Bitmap bitmap, float pixels) {
    //bitmap的大小
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();

    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(Color.WHITE);

    //创建一个与原图一样大的圆角矩形背景
    Bitmap imgClip = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(imgClip);
    canvas.drawRoundRect(new RectF(0, 0, width, height), pixels, pixels, paint);

    //只保留与圆角矩形重叠的部分
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

    //减掉图片的4个角
    Bitmap roundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

    Canvas roundCanvas = new Canvas(roundBitmap);
    // The photo is drawn unscaled first; the mask drawn over it with DST_IN then cuts the corners.
    roundCanvas.drawBitmap(bitmap, 0, 0, null);
    roundCanvas.drawBitmap(imgClip, 0, 0, paint);

    // The input is always recycled, so only the returned bitmap stays usable.
    bitmap.recycle();
    imgClip.recycle();
    return roundBitmap;
  }
}
