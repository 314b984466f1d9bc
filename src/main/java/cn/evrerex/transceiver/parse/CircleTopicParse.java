/*
 * Downloads an XML list of circle topics with an HTTP GET and turns each circletopic element into
 * a CircleTopic. parseReadXml fetches the body, replaces each <BR> with a line break and passes it
 * to parseForm. parseForm fills the list field with a pull parser, and parseReadXml then returns
 * that field. Every topic is stamped with the circle name taken from the list element's
 * attributes.
 */
package cn.evrerex.transceiver.parse;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.evrerex.transceiver.entity.CircleTopic;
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

/**
 * 圈子主题列表
 */
public class CircleTopicParse {

	/**
	 * Filled by parseForm and returned by parseReadXml. It is replaced only when a new document
	 * starts, so a non-200 or failed call returns the previous call's list, or null on a new
	 * instance.
	 */
	private ArrayList<Parcelable> list = null;
	/**
	 * Circle name read from the circletopiclist element and copied into each topic as that topic
	 * closes. It keeps its value across calls.
	 */
	private String circleName = "";

	public ArrayList<Parcelable> parseReadXml(String info) throws ParserConfigurationException, SAXException, MalformedURLException {
		String url = info.trim();
		BufferedReader reader = null;
		DefaultHttpClient client = null;
		try {
			client = new DefaultHttpClient();
			client.getParams().setIntParameter(
					HttpConnectionParams.SO_TIMEOUT, 100000);
			client.getParams().setIntParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
			HttpGet request = new HttpGet(url);
			client.getParams().setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BEST_MATCH);

			HttpResponse response = client.execute(request);
			// 判断是否请求成功
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// UTF-8 is used when the response declares no charset. Every literal <BR> becomes
				// CRLF, so a<BR>b turns into a, a line break, then b.
				String strRes = EntityUtils.toString(response.getEntity(), "UTF-8").replaceAll("<BR>","\r\n");
				parseForm(strRes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return list;
	}

	@SuppressLint("DefaultLocale")
	private void parseForm(String result) {
		LogTools.log(result);
		ByteArrayInputStream tInputStringStream = null;
		try {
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
			CircleTopic circleTopic = null;
			String tagName = null;
			String name = "";
			// The loop advances with next() only at the end of each pass. A nextText() call below
			// leaves the parser on that child's end tag, so the switch never sees that END_TAG;
			// only circletopic end tags matter here.
			for (event = pullParser.getEventType(); event != XmlPullParser.END_DOCUMENT;) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<Parcelable>();
					break;
				case XmlPullParser.START_TAG:
					tagName = pullParser.getName();
					name = pullParser.getName();

					if (tagName.toLowerCase().equals("circletopiclist")) {
						// Takes the attribute at index 4, the fifth by position, so the circle
						// name depends on the attribute order in the XML.
						circleName = pullParser.getAttributeValue(4);
					}
					
					// Tag names are compared after lower-casing, so CircleTopic and circletopic
					// both start a new entry.
					if(tagName.toLowerCase().equals("circletopic")){
						circleTopic = new CircleTopic();
					}
					
					// Child fields are read only once the first circletopic has opened. The same
					// object keeps receiving fields until the next circletopic replaces it.
					if (circleTopic != null) {
						if (name.toLowerCase().equals("id")) {
							circleTopic.setId(pullParser.nextText());

						} else if (name.toLowerCase().equals("title")) {
							circleTopic.setTitle(pullParser.nextText());

						} else if (name.toLowerCase().equals("content")) {
							circleTopic.setContent(pullParser.nextText());

						} else if (name.toLowerCase().equals("smallpic")) {
							circleTopic.setSmallpic(pullParser.nextText());

						} else if (name.toLowerCase().equals("bigpic")) {
							circleTopic.setBigpic(pullParser.nextText());

						} else if (name.toLowerCase().equals("subtopiccount")) {
							circleTopic.setSubtopiccount(pullParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String endName = pullParser.getName();
					if (endName.toLowerCase().equals("circletopic")) {
						// The topic is added at its closing tag, after the current circle name is
						// attached.
						circleTopic.setCirclename(circleName);
						list.add(circleTopic);
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
				event = pullParser.next();
			}
			tInputStringStream.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
