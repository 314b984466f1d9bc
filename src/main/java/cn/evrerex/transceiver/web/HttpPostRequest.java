/*
 * Sends URL-encoded form POSTs and returns the response body on HTTP 200, or null otherwise.
 * doPost builds the body through getHttpEntity, which copies the caller's map and then calls
 * addParameter to append fields that every request carries: fixed login fields, the user id twice,
 * a version tag and a channel. Those extra fields read shared state from TransceiverApplication
 * (package meta-data, package version, current user). The application instance must therefore be
 * available before the first call. Callers use the single instance from getInstance.
 */
package cn.evrerex.transceiver.web;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.utils.LogTools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpPostRequest {
	private static HttpPostRequest httpPostRequest = new HttpPostRequest();
	public static HttpPostRequest getInstance(){
		return httpPostRequest;
	}
	public String doPost(String url, Map<String, String> params) {
		Log.e("xiaochong", "post url:"+url+",params:"+params);
		String result = null;
		try {
			HttpPost httpPost = new HttpPost(url);
	        // The entity is built before any client exists; a failure here goes to the outer catch
	        // and yields null.
	        HttpEntity entity = this.getHttpEntity(url, params);
	        httpPost.setEntity(entity);
	        HttpClient httpClient = new DefaultHttpClient();
	        // Both timeouts are 5000 ms.
	        httpClient.getParams().setParameter("http.connection.timeout", 5000);
	        httpClient.getParams().setParameter("http.socket.timeout", 5000);
			// The inner try exists so the finally shuts the connection manager down whenever
			// execute was reached. Only connect timeouts are handled here; other execute errors
			// reach the outer catch afterwards.
			try {
				HttpResponse httpResp = httpClient.execute(httpPost);
				if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(httpResp.getEntity(),"UTF-8");
				}else{
					// Non-200 responses are still read so the status and body can be logged;
					// result stays null.
					String content = EntityUtils.toString(httpResp.getEntity(),"UTF-8");
					Log.e("xiaochong", "code:"+httpResp.getStatusLine().getStatusCode()+",content:"+content);
				}
			} catch (ConnectTimeoutException e) {
				Log.e("xiaochong", "connect timeout, url:"+url, e);
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

    private HttpEntity getHttpEntity(String url, Map<String, String> params) {
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        // A null map sends only the appended fields. Caller entries follow the map's own iteration
        // order.
        if (params != null) {
            for(String name : params.keySet()){
                listParams.add(new BasicNameValuePair(name, params.get(name)));
            }
        }
		// The extra fields go after the caller's, so a caller-supplied name such as "Uid" appears
		// twice in the body.
		listParams = addParameter(listParams);
        try {
            return new UrlEncodedFormEntity(listParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    
	/**
	 * Reads the channel from the app's meta-data and the uid from the current user, then appends
	 * them together with the fixed fields.
	 */
	private List<NameValuePair> addParameter(List<NameValuePair> listParams) {
		ApplicationInfo appInfo = null;
         try {
			 appInfo = TransceiverApplication.getInstance().getPackageManager().getApplicationInfo(TransceiverApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
         } catch (PackageManager.NameNotFoundException e) {
             e.printStackTrace();
         }
         String channel = appInfo.metaData.getString("UMENG_CHANNEL");
         // A missing or empty channel value falls back to "portal".
         if(TextUtils.isEmpty(channel)){
        	 channel = "portal";
         }
        // With no current user, uid stays empty.
        String uid = "";
        UserParameter user = TransceiverApplication.getInstance().getUserParameter();
         if(user != null){
        	 uid = user.getUserId();
         }
         // Negative numeric ids are normalized to "0": "-5" becomes "0" and "42" stays. A
         // non-numeric id such as "abc" fails parsing and is sent unchanged.
         if(!TextUtils.isEmpty(uid)){
		     try {
		           int uid_int = Integer.parseInt(uid);
		           if(uid_int < 0){
		              uid_int = 0;
		              uid = uid_int+"";
		           }
		     } catch (Exception e) {
		    	 e.printStackTrace();
		     }
         }
      listParams.add(new BasicNameValuePair("ckname", "CKNAME_PLACEHOLDER"));
      listParams.add(new BasicNameValuePair("ckpwd", "CKPWD_PLACEHOLDER"));
		listParams.add(new BasicNameValuePair("Uid",uid));
		  // The same uid is sent under both Uid and userid.
		  listParams.add(new BasicNameValuePair("userid",uid));
		// Ver is the installed versionName prefixed with XCFM_A, e.g. "XCFM_A4.0.2".
		listParams.add(new BasicNameValuePair("Ver", "XCFM_A" + getVerName()));
		listParams.add(new BasicNameValuePair("PNO", channel));
		LogTools.log("uid-----------------------------------"+uid);
		Log.e("xiaochong", "uid-----------------------------------"+uid);
		return listParams;
	}
	
	
	/**
	 * Returns the installed package's versionName; the literal fallback is kept only when the
	 * package lookup throws.
	 */
	private static String getVerName() {
        String verName = "4.0.2";
        try {
            PackageManager pm = TransceiverApplication.getInstance().getPackageManager();
            verName = pm.getPackageInfo(TransceiverApplication.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
}
