/*
 * Downloads an APK on an AsyncTask into a fixed update.apk file. The file goes in the app's
 * external files directory, or the internal files directory when there is none. The background
 * step returns the file or null, and onPostExecute opens the system installer only for a non-null
 * file that exists.
 */
package com.app.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包, 下载完成后打开安装界面
 */
public class DownLoadApk {

    private static final String APK_NAME = "update.apk";

    public static void downloadApk(String apkUrl, Context context) {
        // The application context is kept, so the task holds no activity while it runs.
        new DownLoadTask(context.getApplicationContext()).execute(apkUrl);
    }

    private static class DownLoadTask extends AsyncTask<String, Integer, File> {

        private Context context;

        DownLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(String... params) {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            File file = new File(dir, APK_NAME);
            // Any earlier download is deleted first, so a failed request leaves no file behind.
            if (file.exists()) {
                file.delete();
            }
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                // Connect timeout 10 s and read timeout 30 s; a timeout goes to the catch and
                // returns null.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                is = conn.getInputStream();
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int len;
                // Copies 4096 bytes at a time until read returns -1 at end of stream.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                // Removes the partly written file; the null result already skips the install step.
                file.delete();
                return null;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if (file != null && file.exists()) {
                // 打开安装界面
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // NEW_TASK is required because the application context, not an activity, starts
                // the installer.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
