/*
 * Uploads a large and a small picture for a subtopic comment as one multipart POST and reports the
 * server's answer to the owning service under code 625. run takes both file paths from the bundle
 * and builds the target address through PathParameterUtils. postImage sends the files, reads the
 * reply as UTF-8 JSON and decodes its "status" entry, plus the "picture" entry only when the
 * status code is "0". A success, a null map, a parse failure and an IO failure are all sent as
 * 625, so the receiver must tell them apart by the status parcel.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.SubtopicCommentPicture;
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

public class UploadSubtopicCommentPictureTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;

	public UploadSubtopicCommentPictureTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}


	@Override
	public void onCreate() {
	}

	@Override
	public void run() {
		String bigPath = b.getString("bigPic");
		String smallPath = b.getString("smallPic");
		String url = PathParameterUtils
				.parameter(
						"http://api.example/api/Circle/uploadsubtopiccommentpicture.json",
						null);
		postImage(url, bigPath, smallPath);
	}

	/**
	 * A fresh HttpClient is created on each call, and its connection manager is shut down in
	 * finally. This happens on every path out of the method, including exceptions that are not
	 * caught here.
	 */
	public void postImage(String url, String bigPath, String smallPath) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		try {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			// "big" and "small" are the form field names the server receives. A path from a
			// missing bundle key is null, and File's constructor rejects null with a
			// NullPointerException before any request is sent.
			entity.addPart("big", new FileBody(new File(bigPath)));
			entity.addPart("small", new FileBody(new File(smallPath)));
		
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			HttpEntity resultentity = response.getEntity();
			Bundle bundle = new Bundle();
			// Parsing errors, including a missing "status" or "picture" key, are caught and
			// printed here, and 625 goes out with a fresh status.
			try {
				Map<String, Object> map = JsonTools
						.getBeanMap(EntityUtils.toString(resultentity,
								"utf-8"));
				if (map != null) {
					String statusStr = map.get("status").toString();
					Status status = JsonTools.getBean(statusStr,
							Status.class);
					// Starts empty so that "result" is still present in the bundle when the status
					// code is not "0".
					SubtopicCommentPicture subtopicCommentPicture = new SubtopicCommentPicture();
					// Comparing from the literal means a null code skips the picture decode
					// instead of throwing.
					if ("0".equals(status.getCode())) {
						String specificData = map.get("picture").toString();
						subtopicCommentPicture = JsonTools.getBean(
								specificData, SubtopicCommentPicture.class);
					}
					bundle.putParcelable("status", status);
					bundle.putParcelable("result", subtopicCommentPicture);
					t.updateClient(625, bundle);
				} else {
					// On this path the bundle holds only a fresh Status, with no "result" entry.
					bundle.putParcelable("status", new Status());
					t.updateClient(625, bundle);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				bundle.putParcelable("status", new Status());
				t.updateClient(625, bundle);
			} catch (Exception e) {
				e.printStackTrace();
				bundle.putParcelable("status", new Status());
				t.updateClient(625, bundle);
			}
		} catch (IOException e) {
			// IOException from building the entity or executing the request ends here, also
			// with a fresh status.
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putParcelable("status", new Status());
			t.updateClient(625, bundle);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
