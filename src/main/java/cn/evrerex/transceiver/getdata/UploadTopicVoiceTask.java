/*
 * Uploads one audio file as a multipart POST and reports the parsed Status and UploadVoice under
 * message code 652. run reads the path, builds the address and calls postVoice, which blocks while
 * it sends the file and parses the JSON reply. The "voice" object is read only when the reply's
 * status code is "0"; otherwise the raw reply is logged.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.util.Log;

import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.UploadVoice;
import cn.evrerex.transceiver.http.RequestXMLResource;
import cn.evrerex.transceiver.utils.PathParameterUtils;

import com.app.parse.JsonTools;
import com.brasavel.base.AbsTask;
import com.brasavel.base.BaseService;

import java.io.File;
import java.io.IOException;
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

public class UploadTopicVoiceTask extends AbsTask<BaseService> {
	RequestXMLResource requestXMLResource;
	public UploadTopicVoiceTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		// The key here is lowercase "voice"; a missing key gives null.
		String path = b.getString("voice");
		String url = "http://interface.example/api/Circle/uploadtopicvoice.json";
		// The returned string is the address that gets posted and logged.
		url = PathParameterUtils.parameter(url, null);
		Log.d("devlog", "url ="+url);
		// postVoice blocks until the upload finishes or fails, so the second log marks completion,
		// not success.
		postVoice(url, path);
		Log.d("devlog", "url ="+url);
	}

	public void postVoice(String url, String path) {
		Log.e("uploader", "url:" + url + ",path:" + path);
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);

		try {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// Sent under the part name "name"; the file is read only when execute writes the body,
			// so a missing file ends in the outer IOException catch.
			entity.addPart("name", new FileBody(new File(path)));
			
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			HttpEntity httpEntity = response.getEntity();
			Bundle bundle = new Bundle();
			try {
				// Kept as text so a rejected reply can be logged in full below.
				String content = EntityUtils.toString(httpEntity, "utf-8");
				Map<String, Object> map = com.app.parse.JsonTools
						.getBeanMap(content);
				// A null map or missing "status" key throws here and is caught below; then, as on
				// an I/O failure, 652 goes out with a fresh status.
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				// Stays empty when the code is not "0", so the listener still finds a "result"
				// entry.
				UploadVoice uploadVoice = new UploadVoice();
				if ("0".equals(status.getCode())) {
					String voiceStr = map.get("voice").toString();
					uploadVoice = JsonTools.getBean(voiceStr,
							UploadVoice.class);
				} else {
					Log.e("uploader", "voice content:" + content);
				}
				// No path or flag is echoed; listeners get only "status" and "result", and failure
				// bundles carry "status" alone.
				bundle.putParcelable("status", status);
				bundle.putParcelable("result", uploadVoice);
				t.updateClient(652, bundle);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				bundle.putParcelable("status", new Status());
				t.updateClient(652, bundle);
			} catch (Exception e) {
				e.printStackTrace();
				bundle.putParcelable("status", new Status());
				t.updateClient(652, bundle);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putParcelable("status", new Status());
			t.updateClient(652, bundle);
		} finally {
			// Runs on every exit from this method, so each call's connections are released.
			httpClient.getConnectionManager().shutdown();
		}
	}

}
