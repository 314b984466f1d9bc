/*
 * Reads a small status document with an HTTP GET and reports two flags from it: album subscribed
 * and topic supported. parseReadXml fetches the body, replaces <BR> with line breaks and passes it
 * to parseForm. parseForm walks the body with a pull parser and adds one SomeStatus per root
 * element to the list field, which parseReadXml returns. Both flags come from the first attribute
 * of the album and topic elements, not from element text.
 */
package cn.evrerex.transceiver.parse;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.evrerex.transceiver.entity.SomeStatus;
import cn.evrerex.transceiver.utils.LogTools;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SomeStatusParse {
	/**
	 * Holds the last parsed result. It is reset only when a new document starts, so a failed or
	 * non-200 call returns the previous list, or null on a new instance.
	 */
	private ArrayList<Parcelable> list=null;
	
	public ArrayList<Parcelable> parseReadXml(String info) throws ParserConfigurationException, SAXException, MalformedURLException {
		String url=info.trim();
		BufferedReader reader=null;
		DefaultHttpClient client=null;
		try{
			//http client
			client=new DefaultHttpClient();
			client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,100000);
			client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,10000);
			//get method
			HttpGet request=new HttpGet(url);
			client.getParams().setParameter(ClientPNames.COOKIE_POLICY,
	            CookiePolicy.BEST_MATCH);
			
			HttpResponse response=client.execute(request);
			//判断是否请求成功
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				// With no charset argument, EntityUtils decodes a response that declares no
				// charset as ISO-8859-1.
				String strRes=EntityUtils.toString(response.getEntity()).replaceAll("<BR>", "\r\n");
				parseForm(strRes);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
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
		return list;
	}
	
	@SuppressLint("DefaultLocale")
	private void parseForm(String result){
		LogTools.log(result);
		ByteArrayInputStream tInputStringStream = null;
		try{
			if (!TextUtils.isEmpty(result.trim())) {
				tInputStringStream = new ByteArrayInputStream(
						result.getBytes());
			}

		} catch (Exception e) {
			return;
		}
		XmlPullParser pullParser = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			pullParser = factory.newPullParser();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		if (pullParser == null) {
			return;
		}
		try {
			pullParser.setInput(tInputStringStream, "UTF-8");
			int event;
			SomeStatus someStatus = null;
			String tagName = null;
			String name = "";
			for (event = pullParser.getEventType(); event != XmlPullParser.END_DOCUMENT;) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<Parcelable>();
					break;
				case XmlPullParser.START_TAG:
					tagName =pullParser.getName();
					// A root element creates the status object. album and topic are read only once
					// a root has been seen.
					if(tagName.toLowerCase().equals("root")){
						someStatus = new SomeStatus();
					}
					name=pullParser.getName();
					if(someStatus!=null){
						if(name.toLowerCase().equals("album")){
							// getAttributeValue(0) takes the first attribute whatever its name, so
							// <album x="1"/> stores "1".
							someStatus.setAlbumSubscribed(pullParser.getAttributeValue(0));
						}else if(name.toLowerCase().equals("topic")){
							someStatus.setTopicSupported(pullParser.getAttributeValue(0));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String endName = pullParser.getName();
					// Added when root closes, so the list holds one entry per root element.
					if (endName.toLowerCase().equals("root")) {
						list.add(someStatus);
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
				event=pullParser.next();
			}
			tInputStringStream.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
