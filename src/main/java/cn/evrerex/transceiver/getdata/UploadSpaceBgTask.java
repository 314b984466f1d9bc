/*
 * Uploads a chosen space-background image as a multipart POST under the part name "bg" and reports
 * back under code 643; run builds the URL and postImage performs the request on the calling
 * thread. A parsed reply goes out as a Status under "status" and also as a one-item "result" list.
 * A failed read, parse or I/O step sends only "status", holding a new empty Status. The finally
 * block shuts the client's connection manager down in each case.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.utils.PathParameterUtils;

import com.app.parse.JsonTools;
import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 上传个人空间背景图，结果以 643 返回
 */
public class UploadSpaceBgTask extends AbsTask<BaseService> {

	public UploadSpaceBgTask(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		// "spaceBg" is the local file of the chosen background picture.
		String bgPath = b.getString("spaceBg");
		String url = "http://interface.example/api/user/uploadspacebg.json";
		// Only the URL and a null argument are passed; unlike the avatar upload, no user id is
		// added here.
		url = PathParameterUtils.parameter(url, null);
		postImage(url, bgPath);
	}

	public void postImage(String url, String bgPath) {
		Log.e("uploader", "url:" + url + ",bgPath:" + bgPath);
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);

		try {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			entity.addPart("bg", new FileBody(new File(bgPath)));
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			HttpEntity httpEntity = response.getEntity();
			Bundle bundle = new Bundle();
			try {
				String content = EntityUtils.toString(httpEntity, "utf-8");
				// A null map or missing "status" key throws inside this try and is caught below;
				// then, as on an I/O failure, 643 goes out with a fresh status.
				Map<String, Object> map = JsonTools.getBeanMap(content);
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				// Any code but "0" is logged with the raw reply; the Status is still forwarded
				// unchanged.
				if (!"0".equals(status.getCode())) {
					Log.e("uploader", "content:" + content);
				}
				// "status" for the fragment screen; "result" holds the same Status as its only item.
				ArrayList<Parcelable> result = new ArrayList<Parcelable>();
				result.add(status);
				bundle.putParcelable("status", status);
				bundle.putParcelableArrayList("result", result);
				t.updateClient(643, bundle);
			} catch (Exception e) {
				e.printStackTrace();
				bundle.putParcelable("status", new Status());
				// On this path "result" is absent, so a receiver reading the list has to allow for
				// it being missing.
				t.updateClient(643, bundle);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putParcelable("status", new Status());
			t.updateClient(643, bundle);
		} finally {
			// Runs after either catch, so the client is released even when 643 came from an error
			// path.
			httpClient.getConnectionManager().shutdown();
		}
	}

}
