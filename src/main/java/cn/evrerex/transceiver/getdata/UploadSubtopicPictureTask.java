/*
 * Uploads a large picture and, unless it is a cover, a small one as a multipart POST, then turns
 * the JSON reply into a Status and a SubtopicPicture and reports them under message code 663. run
 * reads the paths and the cover flag, builds the address and calls postImage, which does the
 * network work on the calling thread. The outcome is decided only by the "status" object in the
 * reply body, where code "0" means the picture object is parsed too; the HTTP status line is never
 * checked.
 */
package cn.evrerex.transceiver.getdata;

import android.os.Bundle;

import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.SubtopicPicture;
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

public class UploadSubtopicPictureTask extends AbsTask<BaseService> {

	RequestXMLResource requestXMLResource;
	public UploadSubtopicPictureTask(BaseService t, Bundle b) {
		super(t, b);
		requestXMLResource = RequestXMLResource.getInstance(t);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void run() {
		// A missing "isCover" key reads as false, so the small picture is then posted too and
		// "smallPic" must hold a path.
		boolean isCover = b.getBoolean("isCover");
		String bigPath = b.getString("bigPic");
		String smallPath = b.getString("smallPic");
		String url = "http://interface.example/api/Circle/uploadsubtopicpicture.json";
		// Whatever PathParameterUtils.parameter returns is the address actually posted to.
		url = PathParameterUtils.parameter(url, null);
		postImage(url, bigPath, smallPath, isCover);
	}

	public void postImage(String url, String bigPath, String smallPath,
			boolean isCover) {
		// A fresh client is made per call, and the finally block shuts its connection manager down
		// on every exit from this method, whether it returns or throws.
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);

		try {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// FileBody opens the file only when the body is written, so a missing file surfaces as
			// an IOException from execute and lands in the outer catch.
			entity.addPart("big", new FileBody(new File(bigPath)));
			// a cover picture is uploaded without a small version
			if(!isCover){
				entity.addPart("small", new FileBody(new File(smallPath)));
			}
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			HttpEntity httpEntity = response.getEntity();
			Bundle bundle = new Bundle();
			// An IOException while reading the body is caught by the inner generic catch rather
			// than the outer one, with the same 663 result.
			try {
				Map<String, Object> map = com.app.parse.JsonTools
						.getBeanMap(EntityUtils.toString(httpEntity, "utf-8"));
				// A null map, a missing "status" key or an I/O failure sends 663 with a fresh status,
				// whose code is not "0".
				if (map != null) {
					String statusStr = map.get("status").toString();
					Status status = JsonTools.getBean(statusStr, Status.class);
					// Left as an empty object when the status code is not "0", so a rejected
					// upload still carries a "result" entry.
					SubtopicPicture subtopicPicture = new SubtopicPicture();
					if ("0".equals(status.getCode())) {
						String pictureStr = map.get("picture")
								.toString();
						subtopicPicture = JsonTools.getBean(pictureStr,
								SubtopicPicture.class);
					}
					// Only this branch echoes "isCover" and the big path back, while the failure
					// bundles hold "status" alone, so listeners must check for other keys before
					// reading them.
					bundle.putBoolean("isCover",isCover);
					bundle.putString("subtopicUploadPicturePath",bigPath);
					bundle.putParcelable("status", status);
					bundle.putParcelable("result", subtopicPicture);
					t.updateClient(663,
							bundle);
				} else {
					bundle.putParcelable("status", new Status());
					t.updateClient(663, bundle);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				bundle.putParcelable("status", new Status());
				t.updateClient(663, bundle);
			} catch (Exception e) {
				e.printStackTrace();
				bundle.putParcelable("status", new Status());
				t.updateClient(663, bundle);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putParcelable("status", new Status());
			t.updateClient(663, bundle);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

}
