/*
 * Posts a large and a small picture together as one multipart request and reports the parsed
 * Status and UploadPicture under message code 651. run reads both paths and passes them to
 * postImage, which logs its inputs, sends the request and parses the JSON reply. Code "0" in the
 * reply's "status" object is the only case in which the "picture" object is read; any other code
 * logs the raw reply.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.util.Log;

import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.UploadPicture;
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

public class UploadTopicPictureTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;
	public UploadTopicPictureTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		// Both "bigPic" and "smallPic" are required, because postImage always adds both parts.
		String bigPath = b.getString("bigPic");
		String smallPath = b.getString("smallPic");
		String url = "http://interface.example/api/Circle/uploadtopicpicture.json";
		url = PathParameterUtils.parameter(url, null);
		postImage(url, bigPath, smallPath);
	}

	public void postImage(String url, String bigPath, String smallPath) {
		// Logged at error level so the address and paths appear even in filtered logs.
		Log.e("uploader", "url:" + url + ",bigPath:" + bigPath + ",smallPath:"
				+ smallPath);
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);

		try {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// Files are opened only when execute writes the body, so a missing file reaches the
			// outer IOException catch.
			entity.addPart("big", new FileBody(new File(bigPath)));
			entity.addPart("small", new FileBody(new File(smallPath)));
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			HttpEntity httpEntity = response.getEntity();
			Bundle bundle = new Bundle();
			try {
				// The raw text is kept in a variable so it can be logged when the server rejects
				// the upload.
				String content = EntityUtils.toString(httpEntity, "utf-8");
				// A null map or missing "status" key throws inside this try and is caught below,
				// where 651 goes out with a fresh status.
				Map<String, Object> map = com.app.parse.JsonTools
						.getBeanMap(content);
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				// Stays empty on a non-"0" code, so "result" is present whenever parsing reaches
				// the bundle puts.
				UploadPicture uploadPicture = new UploadPicture();
				if ("0".equals(status.getCode())) {
					String pictureStr = map.get("picture").toString();
					uploadPicture = JsonTools.getBean(pictureStr,
							UploadPicture.class);
				} else {
					Log.e("uploader", "content:" + content);
				}
				// Unlike the subtopic uploads, no path is echoed back; the bundle carries only
				// "status" and "result".
				bundle.putParcelable("status", status);
				bundle.putParcelable("result", uploadPicture);
				t.updateClient(651, bundle);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				bundle.putParcelable("status", new Status());
				t.updateClient(651, bundle);
			} catch (Exception e) {
				e.printStackTrace();
				bundle.putParcelable("status", new Status());
				t.updateClient(651, bundle);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putParcelable("status", new Status());
			t.updateClient(651, bundle);
		} finally {
			// Shuts this call's client down whether the method returns or throws.
			httpClient.getConnectionManager().shutdown();
		}
	}

}
