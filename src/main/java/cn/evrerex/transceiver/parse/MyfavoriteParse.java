/*
 * Fetches an XML list of favourites with an HTTP GET and converts each item element into a
 * MyFavorite. parseReadXml downloads the body, replaces <BR> with line breaks and hands it to
 * parseForm. parseForm's pull-parser loop fills the list field, which parseReadXml then returns.
 * Child element text is mapped to fields by lower-cased tag name, while a livingitem element
 * supplies attributes instead of text. The client is created before the try, and its connection
 * manager is shut down in finally whatever the request outcome.
 */
package cn.evrerex.transceiver.parse;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.evrerex.transceiver.entity.MyFavorite;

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

public class MyfavoriteParse{
	/**
	 * Shared result of parseForm and parseReadXml. It is replaced only at the start of a document,
	 * so a failed or non-200 call returns the previous list, or null on a new instance.
	 */
	private ArrayList<Parcelable> list=null;
	
	public ArrayList<Parcelable> parseReadXml(String info) throws ParserConfigurationException, SAXException, MalformedURLException {
		String url=info.trim();
		BufferedReader reader=null;
		//http client
		DefaultHttpClient client=new DefaultHttpClient();
		try{
			client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,100000);
			client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,10000);
			//get method
			HttpGet request=new HttpGet(url);
			client.getParams().setParameter(ClientPNames.COOKIE_POLICY,
	            CookiePolicy.BEST_MATCH);
			
			HttpResponse response=client.execute(request);
			//判断是否请求成功
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				// UTF-8 is used when the response declares no charset. Each literal <BR> is turned
				// into CRLF before parsing.
				String strRes=EntityUtils.toString(response.getEntity(), "UTF-8").replaceAll("<BR>", "\r\n");
				parseForm(strRes);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			client.getConnectionManager().shutdown();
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
		ByteArrayInputStream tInputStringStream = null;
		try{
			// A blank body leaves the input stream null.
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
			MyFavorite myFavorite=null;
			String tagName = null;
			String name = "";
			// nextText() leaves the parser on the child's end tag, so that END_TAG is not seen by
			// the switch. Only item end tags are acted on.
			for (event = pullParser.getEventType(); event != XmlPullParser.END_DOCUMENT;) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<Parcelable>();
					break;
				case XmlPullParser.START_TAG:
					tagName =pullParser.getName();
					// Each item opens a fresh MyFavorite. Tags that appear before the first item
					// are ignored because myFavorite is still null.
					if(tagName.toLowerCase().equals("item")){
						myFavorite=new MyFavorite();
					}
					name=pullParser.getName();
					if(myFavorite!=null){
						if(name.toLowerCase().equals("id")){
							myFavorite.setId(pullParser.nextText());
						}else if(name.toLowerCase().equals("name")){
							myFavorite.setName(pullParser.nextText());
						}else if(name.toLowerCase().equals("type")){
							myFavorite.setType(pullParser.nextText());
						}else if(name.toLowerCase().equals("description")){
							myFavorite.setDescription(pullParser.nextText());
						}else if(name.toLowerCase().equals("addtime")){
							myFavorite.setAddtime(pullParser.nextText());
						}else if(name.toLowerCase().equals("linkurl")){
							myFavorite.setLinkurl(pullParser.nextText());
						}else if(name.toLowerCase().equals("broadcaster")){
							myFavorite.setBroadcaster(pullParser.nextText());
						}else if(name.toLowerCase().equals("length")){
							myFavorite.setLength(pullParser.nextText());
						}else if(name.toLowerCase().equals("backgroundimage")){
							myFavorite.setBackgroundimage(pullParser.nextText());
						}else if(name.toLowerCase().equals("thumb")){
							myFavorite.setThumb(pullParser.nextText());
						}else if(name.toLowerCase().equals("hz")){
							myFavorite.setHz(pullParser.nextText());
						}else if(name.toLowerCase().equals("logourl")){
							myFavorite.setLogourl(pullParser.nextText());
						}else if(name.toLowerCase().equals("smallpicurl")){
							myFavorite.setSmallpicurl(pullParser.nextText());
						}else if(name.toLowerCase().equals("bigpicurl")){
							myFavorite.setBigpicurl(pullParser.nextText());
						}else if(name.toLowerCase().equals("livingitem")){
							myFavorite.setLivebroadcaster(pullParser.getAttributeValue(1));
							myFavorite.setLiveName(pullParser.getAttributeValue(0));
						}else if(name.toLowerCase().equals("albumid")){
							myFavorite.setAlbumid(pullParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String endName = pullParser.getName();
					// The item is added when it closes, but myFavorite is not cleared. Child tags
					// that arrive after this and before the next item still write into the object
					// already in the list.
					if (endName.toLowerCase().equals("item")) {
						list.add(myFavorite);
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
