/*
 * Sends a synchronous form-encoded POST and returns the whole response body as an in-memory
 * stream. syncConnect sets up a client with timeouts and gets the POST from getRequest. getRequest
 * turns the caller's map into name/value pairs, then addParameter appends fields added to every
 * request: credentials, user id, version and channel. A non-200 status or any exception yields
 * null instead of a thrown error.
 */
package cn.evrerex.transceiver.http;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.utils.LogTools;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 从网络获取资源，同步
 */
public class HttpConnectionPost{
	

	/**
	 * Returns null on a non-200 status or on any exception while building or executing the
	 * request, so callers must check for null. Surrounding spaces in the url are trimmed away.
	 */
	public InputStream syncConnect(String url,Map<String,String> params){
		url=url.trim();
		BufferedReader reader=null;
		InputStream is=null;
		DefaultHttpClient client=null;
		try{
			//http client
			client=new DefaultHttpClient();
			// Read timeout is 100000 ms (100 s); connect timeout is 10000 ms (10 s).
			client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,100000);
			client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,10000);
			//post method
			HttpUriRequest request=getRequest(url, params);
			client.getParams().setParameter(ClientPNames.COOKIE_POLICY,
	            CookiePolicy.BEST_MATCH);
			
			HttpResponse response=client.execute(request);
			//判断是否请求成功
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				//获得相应数据
				byte[] b=EntityUtils.toByteArray(response.getEntity());
				is = new ByteArrayInputStream(b);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Shutting the connection manager down here happens before the stream is returned,
			// which is why the body was first copied into a byte array rather than returning the
			// entity's own stream.
			if(client!=null){
				client.getConnectionManager().shutdown();
			}
			try {
				if(reader!=null){
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return is;
	}
	
	/**
	 * 生成post方法
	 * @param url	url
	 * @param params	参数
	 * @return	post方法
	 */
	private HttpUriRequest getRequest(String url,Map<String,String> params){
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		if(params!=null) {
			for(String key : params.keySet()){
				listParams.add( new BasicNameValuePair(key,params.get(key)) );
			}
		}
		// The common fields are appended after the caller's pairs, so a caller key such as Uid
		// ends up twice in the body instead of being replaced.
		listParams	= addParameter(listParams);
		UrlEncodedFormEntity entity;
		try {
			// An UnsupportedEncodingException is rethrown unchecked and then caught by the
			// catch-all in syncConnect, which ends in a null result.
			entity = new UrlEncodedFormEntity(listParams);
			HttpPost request=new HttpPost(url);
			request.setEntity(entity);
			return request;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	private List<NameValuePair> addParameter(List<NameValuePair> listParams){
		ApplicationInfo appInfo = null;
		try {
			appInfo = TransceiverApplication.getInstance().getPackageManager()
			.getApplicationInfo(TransceiverApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// When the channel meta-data value is missing or empty, PNO falls back to "portal".
		String channel =appInfo.metaData.getString("UMENG_CHANNEL");
		if(TextUtils.isEmpty(channel)){
			channel = "portal";
		}
		// Uid is sent as an empty string when the application holds no user parameter.
		String uid="";
		UserParameter userParameter=TransceiverApplication.getInstance().getUserParameter();
		if(userParameter!=null)
			uid=userParameter.getUserId();
		listParams.add( new BasicNameValuePair("ckname","=xczs") );
		listParams.add( new BasicNameValuePair("ckpwd","CKPWD_PLACEHOLDER") );
		listParams.add( new BasicNameValuePair("Uid",uid) );
		// For example, version name 4.0.2 gives Ver = XCFM_A4.0.2.
		listParams.add( new BasicNameValuePair("Ver","XCFM_A"+getVerName()) );
		//所有的请求都加上一个pno
		listParams.add( new BasicNameValuePair("PNO", channel) );
		LogTools.log("uid-----------------------------------"+uid);
		return listParams;
	}
	
	private static String getVerName(){
		try {
			PackageManager pm = TransceiverApplication.getInstance().getPackageManager();
			return pm.getPackageInfo(TransceiverApplication.getInstance().getPackageName(),0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Version name used when the package lookup fails.
		return "4.0.2";
	}
}
