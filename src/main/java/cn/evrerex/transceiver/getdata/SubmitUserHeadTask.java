/*
 * Uploads a local avatar image as a multipart POST and reports back to the service under code 621
 * with a Status. run builds the URL from the user id and hands it to postImage, which performs the
 * request on the calling thread. Each catch still sends 621, carrying a new empty Status when the
 * reply could not be read or parsed. The client's connection manager is shut down at the end.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;
import android.util.Log;

import cn.evrerex.transceiver.entity.Status;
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

/**
 * 上传用户头像，结果以 621 返回
 */
public class SubmitUserHeadTask extends AbsTask<BaseService> {

	public SubmitUserHeadTask(BaseService t, Bundle b) {
		super(t, b);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		// "headImage" is the local file of the cropped avatar, "userid" the user it belongs to.
		String headPath = b.getString("headImage");
		String url = "http://interface.example/api/user/uploaduserhead.json";
		url = PathParameterUtils.parameter(url, null, b.getString("userid"));
		postImage(url, headPath);
	}

	public void postImage(String url, String headPath) {
		Log.e("uploader", "url:" + url + ",headPath:" + headPath);
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);

		try {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// The file goes out under the part name "head"; BROWSER_COMPATIBLE mode writes the
			// part headers in the simpler form that browsers send.
			entity.addPart("head", new FileBody(new File(headPath)));
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			HttpEntity httpEntity = response.getEntity();
			Bundle bundle = new Bundle();
			try {
				String content = EntityUtils.toString(httpEntity, "utf-8");
				// A null map or missing "status" key throws inside this try and is caught below;
				// then, as on an I/O failure, 621 goes out with a fresh status.
				Map<String, Object> map = JsonTools.getBeanMap(content);
				String statusStr = map.get("status").toString();
				Status status = JsonTools.getBean(statusStr, Status.class);
				// A code other than "0" only causes the raw reply to be logged; the Status is sent
				// to the client either way.
				if (!"0".equals(status.getCode())) {
					Log.e("uploader", "content:" + content);
				}
				bundle.putParcelable("status", status);
				t.updateClient(621, bundle);
			} catch (Exception e) {
				e.printStackTrace();
				bundle.putParcelable("status", new Status());
				t.updateClient(621, bundle);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putParcelable("status", new Status());
			t.updateClient(621, bundle);
		} finally {
			// Shutting the connection manager down releases this one-off client whether the
			// request succeeded or threw.
			httpClient.getConnectionManager().shutdown();
		}
	}

}
