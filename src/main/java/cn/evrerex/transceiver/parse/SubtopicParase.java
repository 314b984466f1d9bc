/*
 * Parses a list of circle subtopics from a URL with SAX, acting as its own handler. parseReadXml
 * checks connectivity through NetWorkUnits, opens a GET with a 20 s connect timeout and feeds the
 * stream to the parser. startElement records the current tag and creates the list and its entries.
 * characters writes text into the current entry or into the pending creator head URL and nickname.
 * endElement attaches those creator values and appends the entry. All handler state lives in
 * fields, and parseReadXml is synchronized, so parses on one instance do not interleave over that
 * state.
 */
package cn.evrerex.transceiver.parse;

import android.content.Context;

import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.utils.NetWorkUnits;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 圈子子主题列表解析类
 **/
public class SubtopicParase extends DefaultHandler{
	
	private Context mContext;
	private CircleSubtopic circleSubtopic	= null;	//条目
	private ArrayList<CircleSubtopic>	circleSubtopics	= null;			//列表
	/**
	 * Name of the element whose text is being read. It is cleared at every end tag, so whitespace
	 * between elements is not written into any field.
	 */
	private String tag	= "";		//当前xml标签
	/**
	 * headUrl and nickName hold the creator values from the most recent headUrl and nickName
	 * elements. They are never reset, so an entry with no values of its own inherits the previous
	 * entry's.
	 */
	private String headUrl="";
	private String nickName="";
	
	public SubtopicParase(Context context) {
		mContext = context;
	}

	public synchronized ArrayList<CircleSubtopic> parseReadXml(String strUrl)throws ParserConfigurationException, SAXException, MalformedURLException {
		NetWorkUnits.getinNetWorkUnits(mContext);
		// When no network is reported, no request is made and the previous list is returned, or
		// null on a new instance.
		if (NetWorkUnits.getmetworkStatus()) {
			URL url = new URL(strUrl);
			HttpURLConnection connection = null;
			InputStream inputStream = null;
			try {
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setConnectTimeout(20000);
				inputStream = connection.getInputStream();
				SAXParserFactory parserFactory = SAXParserFactory.newInstance();
				SAXParser parser = parserFactory.newSAXParser();
				if (inputStream != null) {
					parser.parse(inputStream, this);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		return circleSubtopics;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)throws SAXException {
		tag = qName;
		// Uses qName, so matching is case-sensitive and includes any prefix.
		if("circleSubtopicList".equals(tag)){
			circleSubtopics	= new ArrayList<CircleSubtopic>();
		}else if("circleSubtopic".equals(tag)){
			circleSubtopic	= new CircleSubtopic();
		}
	}



	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException {
		if("circleSubtopic".equals(qName)){
			circleSubtopic.setCreatorheadurl(headUrl);
			circleSubtopic.setCreatornickname(nickName);
			circleSubtopics.add(circleSubtopic);	//当前条目加入列表
			circleSubtopic			= null;		
			tag						= "";		//清除标签
		}
		tag = "";
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one text node in several chunks. Each call overwrites the field with
		// only that chunk.
		String	content	= new String(ch,start,length);
		if("headUrl".equals(tag)){
			headUrl=content;
		}else if("nickName".equals(tag)){
			nickName=content;
		}else if( "id".equals( tag ) ){
			circleSubtopic.setId(content);
		}else if( "title".equals( tag ) ){
			circleSubtopic.setTitle(content);
		}else if( "content".equals( tag ) ){
			circleSubtopic.setContent(content);
		}else if( "supportCount".equals( tag ) ){
			circleSubtopic.setSupportcount(content);
		}else if( "commentCount".equals( tag ) ){
			circleSubtopic.setCommentcount(content);
		}else if( "createTime".equals( tag ) ){
			circleSubtopic.setCreatetime(content);
		}
	}
}
