/*
 * Uploads one audio file as a multipart POST, then turns the JSON reply into a Status and a
 * SubtopicVoice and reports them under message code 664. run reads the path and the
 * background-music flag, builds the address and calls postVoice, which blocks on the network call.
 * A status code of "0" is the only case in which the "voice" object is parsed.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.SubtopicVoice;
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

public class UploadSubtopicVoiceTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;
	public UploadSubtopicVoiceTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		// A missing "isBgMusic" key reads as false; the flag is never sent to the server and only
		// comes back in the success bundle.
		boolean isBgMusic = b.getBoolean("isBgMusic");
		// The path is read under "Voice" with a capital V, unlike the lowercase "voice" reply key;
		// a missing key gives null.
		String path = b.getString("Voice");
		String url = "http://interface.example/api/Circle/uploadsubtopicvoice.json";
		url = PathParameterUtils.parameter(url, null);
		postVoice(url, path, isBgMusic);
	}

	public void postVoice(String url, String path, boolean isBgMusic) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);

		try {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// The file goes under the part name "name"; FileBody reads it only during execute, so
			// a missing file becomes an IOException in the outer catch.
			entity.addPart("name", new FileBody(new File(path)));
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			// The body is parsed whatever the HTTP status; only the JSON "status" object decides
			// success.
			HttpEntity httpEntity = response.getEntity();
			Bundle bundle = new Bundle();
			try {
				Map<String, Object> map = com.app.parse.JsonTools
						.getBeanMap(EntityUtils.toString(httpEntity, "utf-8"));
				// A null map, a missing "status" key or an I/O failure sends 664 with a fresh status,
				// whose code is not "0".
				if (map != null) {
					String statusStr = map.get("status").toString();
					Status status = JsonTools.getBean(statusStr, Status.class);
					// Stays an empty object when the code is not "0", so a rejected upload still
					// has a "result" entry.
					SubtopicVoice subtopicVoice = new SubtopicVoice();
					if ("0".equals(status.getCode())) {
						String voiceStr = map.get("voice")
								.toString();
						subtopicVoice = JsonTools.getBean(voiceStr,
								SubtopicVoice.class);
					}
					// Only here are "isBgMusic" and the uploaded path echoed, which lets the
					// listener match the reply to the file it sent; the failure bundles hold
					// "status" alone.
					bundle.putBoolean("isBgMusic",isBgMusic);
					bundle.putString("subtopicUploadVoicePath",path);
					bundle.putParcelable("status", status);
					bundle.putParcelable("result", subtopicVoice);
					t.updateClient(664,
							bundle);
				} else {
					bundle.putParcelable("status", new Status());
					t.updateClient(664, bundle);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				bundle.putParcelable("status", new Status());
				t.updateClient(664, bundle);
			} catch (Exception e) {
				e.printStackTrace();
				bundle.putParcelable("status", new Status());
				t.updateClient(664, bundle);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putParcelable("status", new Status());
			t.updateClient(664, bundle);
		} finally {
			// Runs on every exit, including exceptions that are not IOException and leave this
			// method.
			httpClient.getConnectionManager().shutdown();
		}
	}

}
