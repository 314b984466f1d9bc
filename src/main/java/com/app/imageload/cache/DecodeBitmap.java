/*
 * Provides bitmap helpers for a disk image cache: reading a file into a bitmap, saving a bitmap
 * with a format chosen by opacity, and decoding a file downsampled toward an ImageView's target
 * size. It can also rescale a bitmap to exact dimensions and round a bitmap's corners. The static
 * imgMaxWidth and imgMaxHeight are shared limits handed to GetImageSize on every decodeFile call.
 * I/O failures are swallowed, so callers get null instead of an exception. Several methods recycle
 * the bitmap passed in, so callers must not use the input afterwards.
 */
package com.app.imageload.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DecodeBitmap {

    /**
     * These are static, so a value set here applies to every decodeFile call. They start at 0 and
     * are passed as the maximum size to GetImageSize.defineTargetSizeForView.
     */
    public static int imgMaxWidth = 0;
    public static int imgMaxHeight = 0;

    public Bitmap getBitmap(String sdpath) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        String sdState = Environment.getExternalStorageState();
        // Decoding is skipped only when the state is exactly MEDIA_UNMOUNTED. In that case the
        // method returns null, and every other storage state still attempts to read the file.
        if (!sdState.equals(Environment.MEDIA_UNMOUNTED)) {
            try {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inPurgeable = true;
                option.inInputShareable = true;
                // A 25 KB scratch buffer is handed to the decoder for this one call.
                option.inTempStorage = new byte[25 * 1024];
                // The suffix check is case-sensitive, and a null path throws NullPointerException
                // here, outside the catch. Paths ending in "jpg" decode as RGB_565, with 2 bytes
                // per pixel and no alpha, and anything else, such as ".JPG" or ".jpeg", decodes as
                // ARGB_8888, with 4 bytes per pixel.
                if (sdpath.endsWith("jpg")) {
                    option.inPreferredConfig = Bitmap.Config.RGB_565;
                } else {
                    option.inPreferredConfig = Bitmap.Config.ARGB_8888;
                }
                fis = new FileInputStream(sdpath);
                bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null,
                        option);

            } catch (IOException e) {
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return bitmap;
    }

    /*************************
     * 保存图片
     ************************/
    public void put(File file, final Bitmap bitmap) {

        BufferedOutputStream outputStream = null;
        if (bitmap != null) {
            try {
                // Only the file itself is created; if the parent directory is missing, the
                // IOException is swallowed and nothing is written.
                if (!file.exists()) {
                    file.createNewFile();
                }
                Drawable d = new BitmapDrawable(bitmap);
                outputStream = new BufferedOutputStream(new FileOutputStream(
                        file));
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                // Opaque bitmaps are written as JPEG; any others are written as PNG so their
                // transparency survives.
                if (d.getOpacity() != PixelFormat.OPAQUE) {
                    compressFormat = Bitmap.CompressFormat.PNG;
                }
                // For PNG, which is lossless, the quality value 80 has no effect.
                if (bitmap.compress(compressFormat, 80, outputStream)) {
                    // The stream is flushed only when compress reports success, and it is closed
                    // in finally either way.
                    outputStream.flush();
                }

            } catch (IOException e) {
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /*************************
     * 根据文件，解析成符合一定大小的图片
     ************************/
    public static Bitmap decodeFile(File f, ImageView imageView) {
        Bitmap bitmap = null;
        FileInputStream input = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only outWidth and outHeight, without allocating pixels. The
            // consumed stream is then closed and reopened for the real decode.
            opts.inJustDecodeBounds = true;
            input = new FileInputStream(f);
            BitmapFactory.decodeStream(input, null, opts);
            input.close();
            final int width_tmp = opts.outWidth, height_tmp = opts.outHeight;
            int scale = 1;
            int imgWidth = 0;
            int imgHeight = 0;

            if (imageView != null) {
                GetImageSize.ImageSize imageViewSize = GetImageSize
                        .defineTargetSizeForView(imageView, imgMaxWidth,
                                imgMaxHeight);
                imgWidth = imageViewSize.getWidth();
                imgHeight = imageViewSize.getHeight();
                // A target of zero in either dimension keeps scale at 1, so the file decodes at
                // full size and is not rescaled.
                if (imgWidth != 0 && imgHeight != 0) {
                    // The scale is the larger of the two rounded-up ratios. For example, a
                    // 2000x1000 image with a 500x400 target gives heightRatio ceil(2.5)=3 and
                    // widthRatio ceil(4.0)=4, so scale is 4.
                    int heightRatio = (int) Math.ceil(height_tmp
                            / (float) imgHeight);
                    int widthRatio = (int) Math.ceil(width_tmp
                            / (float) imgWidth);
                    if (heightRatio > 1 || widthRatio > 1) {
                        if (heightRatio > widthRatio) {
                            scale = heightRatio;
                        } else {
                            scale = widthRatio;
                        }
                    }
                }
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize shrinks the decode by the chosen factor, so a large file never loads at
            // full resolution.
            o2.inSampleSize = scale;
            input = new FileInputStream(f);
            bitmap = BitmapFactory.decodeFileDescriptor(input.getFD(), null,
                    o2);

            if (scale > 1) {
                // The subsampled bitmap is then stretched to exactly imgWidth x imgHeight. The
                // result takes the target's aspect ratio, not the source's; in the example above,
                // about 500x250 becomes 500x400.
                bitmap = zoomBitmapBySize(bitmap, imgWidth, imgHeight);
            }

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /*************************
     * 根据输入参数调整图片大小
     ************************/
    public static Bitmap zoomBitmapBySize(Bitmap bm, int newWidth, int newHeight) {
        Bitmap newbm = null;
        try {
            // 获得图片的宽高
            int width = bm.getWidth();
            int height = bm.getHeight();
            // 计算缩放比例
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // If newWidth is 0 or less, this returns null and leaves bm untouched. A null bm
            // throws inside the try and also yields null.
            if (newWidth > 0) {
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                // 得到新的图片
                newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                        true);
                // createBitmap can hand back the same bitmap when no change is needed, so the
                // source is recycled only if a new one was made.
                if (newbm != bm) {
                    bm.recycle();
                }
            }
            // Only a hint to the collector; it does not guarantee that any memory is reclaimed.
            System.gc(); // 提醒系统及时回收
        } catch (Exception e) {
        }
        return newbm;
    }

    public static Bitmap roundCorners(Bitmap bitmap, float roundPixels) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // The mask is a white, anti-aliased rounded rectangle the size of the source.
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);
        maskCanvas.drawRoundRect(new RectF(0, 0, w, h), roundPixels,
                roundPixels, paint);
        // With DST_IN, drawing the mask keeps the already-drawn source pixels only where the mask
        // is opaque, so the corners outside the rounded rectangle become transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        Bitmap roundCornerBitmap = Bitmap.createBitmap(w, h,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundCornerBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(mask, 0, 0, paint);
        // The input bitmap and the mask are recycled, so only the returned copy remains usable.
        bitmap.recycle();
        mask.recycle();
        return roundCornerBitmap;
    }

}
