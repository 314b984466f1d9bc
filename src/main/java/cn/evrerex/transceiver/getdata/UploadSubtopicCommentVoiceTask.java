/*
 * Uploads one voice file for a subtopic comment as a multipart POST and reports the server's
 * answer to the owning service under code 623. run reads the path from the "voice" bundle key and
 * builds the address through PathParameterUtils. postVoice sends the file, reads the reply as
 * UTF-8 JSON and decodes "status", plus "voice" only when the status code is "0". A success, a
 * null map, a parse failure and an IO failure all go out as 623, so the receiver tells them apart
 * by the status parcel.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.SubtopicCommentVoice;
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

public class UploadSubtopicCommentVoiceTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public UploadSubtopicCommentVoiceTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		String path = b.getString("voice");
		String url = PathParameterUtils.parameter(
				"http://api.example/api/Circle/uploadsubtopiccommentvoice.json", null);
		postVoice(url, path);
	}

	/**
	 * A new client is made for each call, and its connection manager is shut down in finally,
	 * whichever path the upload takes.
	 */
	public void postVoice(String url, String path) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		try {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			// The file is sent under the form field "name". A null path makes File's constructor
			// throw a NullPointerException before any request is sent.
			entity.addPart(
					"name",
					new FileBody(new File(path)));

			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			HttpEntity resultentity = response.getEntity();
			Bundle bundle = new Bundle();
			// Parsing failures, including a missing "status" or "voice" key, are caught and
			// printed here, and 623 goes out with a fresh status.
			try {
				Map<String, Object> map = JsonTools
						.getBeanMap(EntityUtils.toString(resultentity,
								"utf-8"));
				if (map != null) {
					String statusStr = map.get("status").toString();
					Status status = JsonTools.getBean(statusStr,
							Status.class);
					// Created up front so that "result" is in the bundle even when the status code
					// is not "0".
					SubtopicCommentVoice subtopicCommentVoice = new SubtopicCommentVoice();
					// Comparing from the literal means a null code skips the voice decode instead
					// of throwing.
					if ("0".equals(status.getCode())) {
						String specificData = map.get("voice").toString();
						subtopicCommentVoice = JsonTools.getBean(
								specificData, SubtopicCommentVoice.class);
					}
					bundle.putParcelable("status", status);
					bundle.putParcelable("result", subtopicCommentVoice);
					t.updateClient(623, bundle);
				} else {
					// Only a fresh Status is added on this path, with no "result" entry.
					bundle.putParcelable("status", new Status());
					t.updateClient(623, bundle);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				bundle.putParcelable("status", new Status());
				t.updateClient(623, bundle);
			} catch (Exception e) {
				e.printStackTrace();
				bundle.putParcelable("status", new Status());
				t.updateClient(623, bundle);
			}
		} catch (IOException e) {
			// Network or entity errors end here, also with a fresh status.
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putParcelable("status", new Status());
			t.updateClient(623, bundle);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
