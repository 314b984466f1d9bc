/*
 * Wraps each server endpoint the app uses in one method that builds a parameter map, sends the
 * request and turns the reply into data for the caller. JSON endpoints follow one path:
 * PathParameterUtils.parameter forms the request URL, or a fixed URL goes to HttpPostRequest with
 * the map. The reply string goes through JsonTools.getBeanMap, and a null or empty reply yields
 * null. XML endpoints either hand a URL, a blank entity and an element name to
 * SAXParserContentHandler.parseReadXml, or parse a stream from HttpConnectionPost with parseXml.
 * All methods share the static instance, context and handler fields, so getInstance must run first
 * to supply the context that handler construction and the PhoneIMEI lookups read.
 */
package cn.evrerex.transceiver.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.FeedbackIntroduce;
import cn.evrerex.transceiver.entity.GetResult;
import cn.evrerex.transceiver.entity.MySubscriptions;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.PushInfos;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.entity.SchoolInfos;
import cn.evrerex.transceiver.entity.SignIn;
import cn.evrerex.transceiver.entity.SubscriptionsRadioClass;
import cn.evrerex.transceiver.entity.SubtopicCommentPicture;
import cn.evrerex.transceiver.entity.SubtopicCommentVoice;
import cn.evrerex.transceiver.parse.MyfavoriteParse;
import cn.evrerex.transceiver.parse.SomeStatusParse;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.utils.PathParameterUtils;
import cn.evrerex.transceiver.utils.PhoneIMEI;
import cn.evrerex.transceiver.web.HttpGetRequest;
import cn.evrerex.transceiver.web.HttpPostRequest;

import com.app.parse.JsonTools;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.SAXException;

/**
 * 各接口请求：JSON接口返回Map，XML接口经SAX解析返回Parcelable列表。
 * 返回值为 NULL 表示未取得数据。
 */
public class RequestXMLResource {
	/**
	 * Holds whichever SAXParserContentHandler was created most recently. XML methods assign a
	 * fresh one and then read the field straight away to parse. Because the field is static, every
	 * caller of the class shares this one slot.
	 */
	private static SAXParserContentHandler saxParserContentHandler;
	/**
	 * The single shared instance. It is created on the first getInstance call and returned
	 * unchanged on every later call.
	 */
	private static RequestXMLResource requestXMLResource;
	/**
	 * Context read by the handler constructor and by the PhoneIMEI lookups. Every getInstance call
	 * overwrites it, so requests use the context from the latest call. Before getInstance has ever
	 * run, it is null.
	 */
	private static Context mContext;
	/**
	 * Returns the one shared object but stores the given context first, even when the object
	 * already exists. A second call with another context returns the same instance, and from then
	 * on every method uses the second context.
	 */
	public static RequestXMLResource getInstance(Context context) {
		mContext = context;
		if (requestXMLResource == null) {
			requestXMLResource = new RequestXMLResource();
		}
		return requestXMLResource;
	}

	/**
	 * 排行首页
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getRanking()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<String, String>();
		// An empty map and the endpoint address are passed to PathParameterUtils.parameter, which
		// returns the URL that is logged and then fetched. Other methods pass null instead of an
		// empty map for the same no-parameter case.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/getrankingindex.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		// The single-argument doPost of HttpGetRequest receives only the URL returned by
		// parameter, so all request data must already be in that string. The raw reply text comes
		// back, or null or empty when nothing usable was received.
		String json = request.doPost(requestURL);
		// TextUtils.isEmpty is true for both null and "". A failed fetch and an empty body
		// therefore both end with this method returning null, and only a non-empty reply is handed
		// to JsonTools.getBeanMap.
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 专辑分类列表
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getTopicAlbumClass()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		// Passes null as the parameter map, so the album class list is requested with nothing
		// added beyond what PathParameterUtils.parameter itself supplies.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/getalbumclasslist.json", null);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * get tag
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getTagRecommendation()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<String, String>();
		// Only pageSize, fixed at "1", is sent and no pageIndex. Each call therefore asks for the
		// same single-item page.
		params.put("pageSize", "1");
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/Circle/getTagRecommendation.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * get getactivateuser
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getactivateuser()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		// Unlike the GET-style methods, the URL is used as it is and not passed through
		// PathParameterUtils.parameter. The parameters travel separately in the map given to
		// HttpPostRequest.doPost.
		String requestURL = "http://api.radio.example/api/user/activateuser.json";
		LogTools.log(requestURL);
		Map<String, String> params = new HashMap<String, String>();
		// Both device identifiers are read through PhoneIMEI using the stored context, so
		// getInstance must have been given a usable context before this call.
		params.put("imei", PhoneIMEI.getPhoneIMEI(mContext));
		params.put("imsi", PhoneIMEI.getPhoneIMSI(mContext));
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost(requestURL,params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 获取用户订阅的专辑分类
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getSubscribedAlbumClassList()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		// Takes no arguments and sends no parameters. Whatever identifies the user is left to
		// PathParameterUtils.parameter or the request helper.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/user/getSubscribedAlbumClassList.json", null);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	/**
	 * 电台分类
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getRadioclass()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		// Same shape as the other list fetches: null map, URL logged, reply converted to a Map, or
		// null when the reply is empty.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/radio/getradioclasslist.json", null);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 电台分类排序（不发送请求，始终返回null）
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> userclassOrder(String type, String classId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<String, String>();
		// The map is filled but no request is made. Callers get null without touching the network.
		params.put("classId", classId);
		return null;
	}


	/**
	 * 电台地区
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getRadioProvince()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		// Fetches the region list with no parameters. Its entries presumably supply the regionId
		// that radioProvince sends.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/radio/getradioregionlist.json", null);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}

	/**
	 * 电台搜索
	 * @param key
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> searchList(String key, String currentPage)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		// A null keyword becomes "", because URLEncoder.encode would throw a NullPointerException
		// on null. A missing search term thus searches for the empty string.
		if (key == null) {
			key = "";
		}
		Map<String, String> params = new HashMap<String, String>();
		try {
			// The keyword is encoded before it goes into the map. For example "rock fm" becomes
			// "rock+fm" and "café" becomes "caf%C3%A9": a space turns into a plus sign, and
			// non-ASCII characters become percent-escaped UTF-8 bytes.
			params.put("Keyword", URLEncoder.encode(key, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// currentPage is stored as given with no null check. HashMap accepts null values, so a
		// null page reaches PathParameterUtils.parameter as null.
		params.put("pageIndex", currentPage);
		// Page size is fixed at 20 and the mp3Format flag is the string "true". Callers cannot
		// change either one.
		params.put("pageSize", "20");
		params.put("mp3Format", "true");
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/radio/searchradio.json",
                params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 用户搜索
	 * @param key
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> searchUserList(String key, String currentPage)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		if (key == null) {
			key = "";
		}
		Map<String, String> params = new HashMap<String, String>();
		try {
			// Same encoding and null handling as searchList. Only the endpoint differs, and here
			// it is the user search.
			params.put("Keyword", URLEncoder.encode(key, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("pageIndex", currentPage);
		params.put("pageSize", "20");
		params.put("mp3Format", "true");
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/searchuser.json",
                params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 音频搜索
	 * @param key
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> searchAudioList(String key, String currentPage)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		if (key == null) {
			key = "";
		}
		Map<String, String> params = new HashMap<String, String>();
		try {
			// Same keyword encoding, paging of 20 and mp3Format flag as the other search methods,
			// aimed at the audio search endpoint.
			params.put("Keyword", URLEncoder.encode(key, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("pageIndex", currentPage);
		params.put("pageSize", "20");
		params.put("mp3Format", "true");
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/searchaudio.json",
                params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}		
	
	/**
	 * 主播搜索
	 * @param key
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> searchBroadcastList(String key, String currentPage)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		if (key == null) {
			key = "";
		}
		Map<String, String> params = new HashMap<String, String>();
		try {
			// Broadcaster search: the same encoded Keyword, pageIndex, fixed pageSize of 20 and
			// mp3Format are sent to its own endpoint.
			params.put("Keyword", URLEncoder.encode(key, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("pageIndex", currentPage);
		params.put("pageSize", "20");
		params.put("mp3Format", "true");
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/searchbroadcaster.json",
                params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}			

	/**
	 * 获取热词
	 * @param pIndex
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> searchHotWord(String pIndex)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// Asks for a page of hot words with no keyword. Only the caller's page index and a fixed
		// size of 20 are sent.
		params.put("pageIndex", pIndex);
		params.put("pageSize", "20");
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/gethotwordlist.json",
                params);
		LogTools.log(requestURL+"--------------------");
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 搜索学校
	 * @param key
	 * @return List
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> searchSchool(String key)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		if (key == null) {
			key = "";
		}
		Map<String, String> params = new HashMap<String, String>();
		try {
			// The key here is lowercase keyword, unlike the capitalised Keyword of the radio and
			// user searches. Each endpoint gets the spelling it is written with.
			params.put("keyword", URLEncoder.encode(key, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/schoolSearch.aspx", params);
		LogTools.log(requestURL);
		// Goes down the XML path. The handler fetches and parses the URL, with a blank SchoolInfos
		// as the entity type and "school" as the element name, and returns a list of Parcelables,
		// not a Map.
		return saxParserContentHandler.parseReadXml(requestURL, new SchoolInfos(), "school");
	}

	/**
	 * 获取省份
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getCitys() throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<String, String>();
		// Requests the province list with an empty map. It returns a Map like the other JSON
		// methods, not a list.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/user/getprovincelist.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}	
		
	/**
	 * 评论列表
	 * @param b
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getCommentList(Bundle b) throws ConnectTimeoutException,
			ParserConfigurationException, SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		// With a null Bundle no request is made and null is returned, the same result as an empty
		// reply.
		if (b != null) {
			Map<String, String> param = new HashMap<String, String>();
				// Bundle.getString returns null for absent keys. A Bundle missing pageIndex or
				// pageSize sends those entries as null values, not defaults.
				param.put("audioId", b.getString("audioId"));
				param.put("pageIndex", b.getString("pageIndex"));
				param.put("pageSize", b.getString("pageSize"));
			String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/getaudiocommentlist.json", param);
			LogTools.log(requestURL);
			HttpGetRequest request = new HttpGetRequest();
			String json = request.doPost(requestURL);
			if(!TextUtils.isEmpty(json)){
				return JsonTools.getBeanMap(json);
			}
		}
		return null;
	}

	/**
	 * 设置用户信息
	 * @param b
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> submitUserInfo(Bundle b) throws ConnectTimeoutException,
			ParserConfigurationException, SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		if (b != null) {
			Map<String, String> param = new HashMap<String, String>();
			// Copies seven profile fields out of the Bundle under the server's capitalised names.
			// Any absent key becomes a null value in the posted map.
			param.put("NickName", b.getString("NickName"));
			param.put("Signature", b.getString("Signature"));
			param.put("Sex", b.getString("Sex"));
			param.put("Birthday", b.getString("Birthday"));
			param.put("ProvinceId", b.getString("ProvinceId"));
			param.put("CityId", b.getString("CityId"));
			param.put("CollegeId", b.getString("CollegeId"));

			HttpPostRequest request = new HttpPostRequest();
			// Posts straight to the fixed modify-info URL without logging it.
			String json = request.doPost("http://api.radio.example/api/user/modifyuserinfo.json", param);
			if(!TextUtils.isEmpty(json)){
				return JsonTools.getBeanMap(json);
			}
		}
		return null;
	}

	/**
	 * 下载统计
	 * 
	 * @param topicIds
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> downLog(String topicIds)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		// Null ids become "" before encoding, for the same reason as in the search methods: encode
		// rejects null.
		if (topicIds == null) {
			topicIds = "";
		}
		Map<String, String> params = new HashMap<String, String>();
		try {
			// topicIds is encoded as a whole. A comma-joined list such as "1,2" becomes "1%2C2",
			// because URLEncoder escapes the comma.
			params.put("topicIds", URLEncoder.encode(topicIds, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/addTopicDownloadLog.aspx",
                params);
		LogTools.log(requestURL);
		// The XML reply is read into a list of GetResult entities, using "item" as the element
		// name.
		return saxParserContentHandler.parseReadXml(requestURL, new GetResult(), "item");
	}

	/**
	 * 专辑分享
	 * 
	 * @param albumId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> shareTopicAlbum(String albumId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		if (albumId == null) {
			albumId = "";
		}
		Map<String, String> params = new HashMap<String, String>();
		try {
			// Encoding a plain numeric id leaves it unchanged ("123" stays "123"). It only alters
			// ids holding spaces or special characters.
			params.put("albumId", URLEncoder.encode(albumId, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/getalbumshareinfo.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}

	/**
	 * 专辑内分享
	 * 
	 * @param audioId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> shareTopic(String audioId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		if (audioId == null) {
			audioId = "";
		}
		Map<String, String> params = new HashMap<String, String>();
		try {
			// Fetches share data for one audio item. A null id is normalised to "" and encoded, as
			// in shareTopicAlbum.
			params.put("audioId", URLEncoder.encode(audioId, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/getaudioshareinfo.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}

	/**
	 * 电台内分享
	 * 
	 * @param radioId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> shareChannel(String radioId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		if (radioId == null) {
			radioId = "";
		}
		Map<String, String> params = new HashMap<String, String>();
		try {
			// Fetches share data for one radio station, keyed by radioId, with the same
			// null-to-empty and encoding steps.
			params.put("radioId", URLEncoder.encode(radioId, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/radio/getradioshareinfo.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}	
	/**
	 * 注册
	 *
	 * @param name
	 * @param pass
	 */
	public Map<String, Object> parserRegister(String name,
										  String pass) throws ConnectTimeoutException,
															  ParserConfigurationException, SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);

		// Null name or password becomes "" so the posted map never holds null for these two
		// required fields.
		if (name == null) {
			 name = "";
		}
		if(pass == null) {
			pass = "";
		}

		Map<String, String> params = new HashMap<String, String>();
		// Account and password are put in as given, not URL-encoded, unlike the GET search
		// keywords. Encoding is left to HttpPostRequest.
		params.put("Account", name);
		params.put("Password", pass);
		// Device identifiers go along with the credentials, read from the stored context, just as
		// in getactivateuser.
		params.put("imsi", PhoneIMEI.getPhoneIMSI(mContext));
		params.put("imei", PhoneIMEI.getPhoneIMEI(mContext));

		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api/user/register.json",params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}

	/**
	 * 消息中心
	 *
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> parserMessage()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// Fixed type "1" and a page size of 20, with no page index. Every call asks for the same
		// newest-message page.
		params.put("pageSize", "20");
		params.put("type", "1");
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/user/getnewestmessagelist.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}

	/**
	 * 用户登录
	 *
	 * @param name
	 * @param pass
	 */
	public Map<String, Object> parserLogin(String name,
										  String pass) throws ConnectTimeoutException,
															  ParserConfigurationException, SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);

		if (name == null) {
			name = "";
		}
		if(pass == null) {
			pass = "";
		}

		Map<String, String> params = new HashMap<String, String>();
		// Builds the same four fields as parserRegister. Only the endpoint tells login and
		// registration apart.
		params.put("Account", name);
		params.put("Password", pass);
		params.put("imsi", PhoneIMEI.getPhoneIMSI(mContext));
		params.put("imei", PhoneIMEI.getPhoneIMEI(mContext));

        HttpPostRequest request = new HttpPostRequest();
        String json = request.doPost("http://api.radio.example/api/user/login.json",params);
        if(!TextUtils.isEmpty(json)){
            return JsonTools.getBeanMap(json);
        }
        return null;
    }

	/**
	 * 三方登录
	 *
	 * @param userName
	 * @param nickName
	 * @param loginFrom
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> parserLoginThird(String userName,
										   String nickName,String loginFrom, String loginHeadUrl) throws ConnectTimeoutException,
															  ParserConfigurationException, SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);

		if (userName == null) {
			userName = "";
		}
		if (loginFrom == null) {
			loginFrom = "";
		}

		Map<String, String> params = new HashMap<String, String>();
		// Posts the third-party account under Account and its origin under from, with the device
		// identifiers, to the third-party login endpoint.
		params.put("Account", userName);
		params.put("from", loginFrom);
		params.put("imsi", PhoneIMEI.getPhoneIMSI(mContext));
		params.put("imei", PhoneIMEI.getPhoneIMEI(mContext));

		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api/user/loginbythird.json", params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}

	/**
	 * 三方完善注册
	 *
	 * @param userName,nickName,loginFrom,loginHeadUrl
	 */
	public Map<String, Object> parserLoginThirdBind(String userName,
											   String nickName,String loginFrom, String loginHeadUrl) throws ConnectTimeoutException,
																  ParserConfigurationException, SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);

		if (userName == null) {
			userName = "";
		}
		// All four inputs are normalised from null to "" before use, so every key posted below
		// holds a string.
		if(nickName == null) {
			nickName = "";
		}
		if (loginFrom == null) {
			loginFrom = "";
		}
		if (loginHeadUrl == null) {
			loginHeadUrl = "";
		}
		Map<String, String> params = new HashMap<String, String>();
		// After normalisation, appending "" leaves the value unchanged. For example, a nickName of
		// "" stays "".
		params.put("NickName", nickName+"");
		params.put("HeadUrl", loginHeadUrl+"");
		params.put("Account", userName);
		params.put("from", loginFrom);
		params.put("imsi", PhoneIMEI.getPhoneIMSI(mContext));
		params.put("imei", PhoneIMEI.getPhoneIMEI(mContext));

		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api/user/registerbythird.json", params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
        return null;
    }

	/**
	 * 意见反馈
	 *
	 * @param contact
	 * @param content
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> addFeedback(String contact,
									   String content) throws ConnectTimeoutException,
												   ParserConfigurationException, SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);

		if (contact == null) {
			contact = "";
		}
		if(content == null) {
			content = "";
		}

		Map<String, String> params = new HashMap<String, String>();
		// Null contact or content becomes "" first, so a feedback post always carries both keys.
		params.put("contact", contact);
		params.put("content", content);
		String requestURL = "http://api.radio.example/api/user/addfeedback.json";
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost(requestURL,params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}

	/**
	 * 推送
	 *
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> parserPush()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		// Uses the push host's XML endpoint with no parameters. The URL is logged under the tag
		// "LHH".
		String requestURL = PathParameterUtils.parameter("http://push.radio.example/api/push/getMessage.xml",
                null);
		LogTools.e("LHH",requestURL);
		// Parses into PushInfos, using "response" as the element name.
		return saxParserContentHandler.parseReadXml(requestURL, new PushInfos(), "response");
	}

	/**
	 * 专辑搜索
	 *
	 * @param key
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> searchAlbumList(String key, String currentPage)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		if (key == null) {
			key = "";
		}
		Map<String, String> params = new HashMap<String, String>();
		try {
			// Album search uses the lowercase keyword key and, unlike the radio searches, sends no
			// mp3Format flag.
			params.put("keyword", URLEncoder.encode(key, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("pageIndex", currentPage);
		params.put("pageSize", "20");
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/searchalbum.json",
                params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}

	/**
	 * 电台列表
	 *
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> radiorank()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// Every value is a constant (classid 1, page 1, size 10), so each call asks for the same
		// first page of ten entries.
		params.put("classid", "1");
		params.put("pageIndex", "1");
		params.put("pageSize", "10");
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/radiorank.aspx",
                params);
		LogTools.log(requestURL);
		return saxParserContentHandler.parseReadXml(requestURL, new RadioChannel(), "item");
	}

	/**
	 * 电台分频道
	 *
	 * @param classId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> radiochannel(String classId,String pIndex)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("ClassId", classId);
		// The page key here is lowercase pindex, while most endpoints take pageIndex.
		params.put("pindex", pIndex);
		params.put("pageSize", "20");
		params.put("mp3Format", "true");
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/radio/getradiolistbyclassid.json",
                params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 专辑内的话题
	 *
	 * @param pIndex
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> topiclist(String pIndex,String albumId,String sort)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// Requests a page of 20 audio items for one album. sort is forwarded unchanged, so its
		// accepted values are set by the server.
		params.put("pageIndex", pIndex);
		params.put("pageSize", "20");
		params.put("albumId", albumId);
		params.put("sort", sort);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/getaudiolist.json", params);

		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}	

	/**
	 * 电台推荐频道
	 *
	 * @param pIndex
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> recommendRadioChannel(String pIndex)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// Pages through the user's subscribed radio channels 20 at a time. The XML reply is parsed
		// into RadioChannel items.
		params.put("pageIndex", pIndex);
		params.put("pageSize", "20");
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/getUserSubscribedRadioChannel.aspx", params);
		LogTools.log(requestURL);
		return saxParserContentHandler.parseReadXml(requestURL, new RadioChannel(), "item");
	}

	/**
	 * 获取精选频道
	 *
	 * @param pIndex
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> choice(String pIndex, String pSize)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("pageIndex", pIndex);
		// Caller-chosen page index and size go to the main-push channel endpoint. The reply is
		// parsed into RadioChannel items.
		params.put("pageSize", pSize);
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/getMainPushRadioChannel.aspx", params);
		LogTools.log(requestURL);
		return saxParserContentHandler.parseReadXml(requestURL, new RadioChannel(), "item");
	}
	
	/**
	 * 获取精选(新)
	 *
	 * @param pIndex
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> choiceAlbum(String pIndex, String pSize, String type)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
	    saxParserContentHandler = new SAXParserContentHandler(mContext);
	    Map<String, String> params = new HashMap<>();
	    params.put("pageIndex", pIndex);
	    params.put("pageSize", pSize);
	    // Sends page index, page size and type to the album recommendation endpoint. Its reply
	    // comes back as a Map rather than a parsed list.
	    params.put("type", type);
	    String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/getalbumrecommendation.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}

	/**
	 * 自定义推荐列表
	 *
	 * @param pIndex
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> customRecommendRadioChannel(String pIndex)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("pageIndex", pIndex);
		params.put("pageSize", "20");
		// Hits the same endpoint as choice but always with a page size of 20.
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/getMainPushRadioChannel.aspx", params);
		LogTools.log(requestURL);
		return saxParserContentHandler.parseReadXml(requestURL, new RadioChannel(), "item");
	}

	/**
	 * 用户定制电台频道列表
	 *
	 * @param addChannels, delChannels
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> customRecommend(String addChannels, String delChannels)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// Channels to add and channels to remove are sent together in one request. The result is
		// read as GetResult items.
		params.put("addchannelIds", addChannels);
		params.put("deletechannelIds", delChannels);
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/updateSubscribedRadioChannel.aspx", params);
		LogTools.log(requestURL);
		return saxParserContentHandler.parseReadXml(requestURL, new GetResult(), "item");
	}
	
	/**
	 * 获取国际广播
	 *
	 * @param pIndex
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> internationalRadio(String pIndex)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// Fixed type "1" selects the special class requested from the server. The page index is
		// the caller's and the size is 20.
		params.put("type", "1");
		params.put("pageIndex", pIndex);
		params.put("pageSize", "20");
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/getRadioChannelBySpecialClass.aspx", params);
		LogTools.log(requestURL);
		return saxParserContentHandler.parseReadXml(requestURL, new RadioChannel(), "item");
	}	
		
	/**
	 * 电台按照省份查询
	 * @param regionId
	 * @param pIndex
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> radioProvince(String regionId,String pIndex)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// Region id, page index, a size of 20 and mp3Format "true" are sent. The reply is returned
		// as a Map.
		params.put("RegionId", regionId);
		params.put("pageIndex", pIndex);
		params.put("pageSize", "20");
		params.put("mp3Format", "true");
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/radio/getradiolistbyregionid.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	/**
	 * 按用户IP获取本地电台
	 *
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> localradiochannel(String pIndex)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// No region is sent, so the request carries only paging and the mp3Format flag, plus
		// whatever PathParameterUtils.parameter adds.
		params.put("pindex", pIndex);
		params.put("pageSize", "20");
		params.put("mp3Format", "true");
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/radio/getradiolistbyuserip.json",
                params);
		LogTools.log(requestURL+"-----------------");
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}	
	

	/**
	 * 电台频道下的节目
	 *
	 * @param radioId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> radioItem(String radioId, String showPlay)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("RadioId", radioId);
		// Page 1 with a size of 100 is fixed, so any programmes past the hundredth are never
		// requested. showPlay is passed through as the showplay key.
		params.put("pageIndex", "1");
		params.put("pageSize", "100");
		params.put("showplay", showPlay);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/radio/getprogramlist.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}

	/**
	 * 用户收藏频道列表
	 *
	 * @param userId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> userFav(String userId, String currentPage, String pageSize)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// Only paging is sent, with caller-given page index and size, and the reply is parsed into
		// RadioChannel items.
		params.put("pageIndex", currentPage);
		params.put("pageSize", pageSize);
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/userfav.aspx", params);
		LogTools.log(requestURL);
		return saxParserContentHandler.parseReadXml(requestURL, new RadioChannel(), "item");
	}

	/**
	 * my subscription (subscribe user info)
	 *
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> mySubscriptions(String currentPage, String pageSize)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("pageIndex", currentPage);
		params.put("pageSize", pageSize);
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/mySubscriptions.aspx", params);
		LogTools.log(requestURL);
		// Reads the subscription list into MySubscriptions entities, using "item" as the element
		// name.
		return saxParserContentHandler.parseReadXml(requestURL, new MySubscriptions(), "item");
	}


	/**
	 * 用户收藏话题列表
	 *
	 * @param userId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getUserCollectedTopic(String userId, String currentPage)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// Sends the page index and a fixed size of 20 for the collected-audio list.
		params.put("pageIndex", currentPage);
		params.put("pageSize", "20");
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/user/getcollectedaudiolist.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 用户收听频道列表
	 *
	 * @param userId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> userListen(String userId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		// Sends no parameters and parses the listen log into RadioChannel items.
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/userlistenlog.aspx", null);
		LogTools.log(requestURL);
		return saxParserContentHandler.parseReadXml(requestURL, new RadioChannel(), "item");
	}	

	/**
	 * 用户收听话题列表
	 *
	 * @param userId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> topicListenLog(String userId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/topicListenLog.aspx", null);
		LogTools.log(requestURL);
		// Same listen-log shape as userListen, but the reply is read into AudioEntity items.
		return saxParserContentHandler.parseReadXml(requestURL, new AudioEntity(), "item");
	}		
	
	/**
	 * 收听日志
	 *
	 * @param channelId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> setUserListen(String channelId, boolean isRadio)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		String requestURL;
		Map<String, String> params = new HashMap<>();
		// isRadio picks both the key and the endpoint. For example, ("42", true) posts radioId=42
		// to the radio listen log, and ("42", false) posts audioId=42 to the audio listen log.
		if(isRadio) {
			params.put("radioId", channelId);
			requestURL = "http://api.radio.example/api/log/addradiolistenlog.json";
		} else{
			params.put("audioId", channelId);
			requestURL = "http://api.radio.example/api/log/addaudiolistenlog.json";
		}
		LogTools.log(requestURL);
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost(requestURL,params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	/**
	 * 添加无法播放的电台
	 * @param channelId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> addUserListenError(String channelId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);

		Map<String, String> params = new HashMap<>();
		// Reports one radio id as unplayable. The id is posted as given, with no null
		// normalisation.
		params.put("radioId", channelId);
		String requestURL = "http://api.radio.example/api/log/addunableplayradio.json";
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost(requestURL,params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}	

	/**
	 * 下载日志
	 *
	 * @param audioId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> addAudioDownloadLog(String audioId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);

		Map<String, String> params = new HashMap<>();
		// Posts a single audioId to the download log, without going through
		// PathParameterUtils.parameter.
		params.put("audioId", audioId);
		String requestURL = "http://api.radio.example/api/log/addaudiodownloadlog.json";
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost(requestURL,params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}	
	
	/**
	 * 设置用户话题收听日志
	 *
	 * @param topicId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public List<Parcelable> setUserTopicListen(String topicId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("topicId", topicId);
		// This URL is neither logged nor suffixed with .aspx. The return type is the List
		// interface, though parseReadXml supplies an ArrayList.
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/addTopicListenLog", params);
		return saxParserContentHandler.parseReadXml(requestURL, new RadioChannel(), "item");
	}


	/**
	 * 用户收藏/取消收藏频道
	 *
	 * @param ttype, channelId, channelIds
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> userFavChannel(String ttype, String channelId, String channelIds)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// channelid and channelIds are both sent, even if one of them is null. ttype is forwarded
		// unchanged.
		params.put("channelid", channelId);
		params.put("channelIds", channelIds);
		params.put("ttype", ttype);
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/userfavaction.aspx", params);
		LogTools.log(requestURL);
		return saxParserContentHandler.parseReadXml(requestURL, new GetResult(), "item");
	}

	/**
	 * 是否收藏频道
	 *
	 * @param channelId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> isCollectedRadioChannel(String channelId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("channelid", channelId);
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/isCollectedRadioChannel.aspx", params);
		LogTools.log(requestURL);
		// Reads the collected state as GetResult items from the XML reply.
		return saxParserContentHandler.parseReadXml(requestURL, new GetResult(), "item");
	}

	/**
	 * 系列派
	 *
	 * @param pindex
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getTopicAlbum(String pindex, String sort, String pSize, String type)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
	    saxParserContentHandler = new SAXParserContentHandler(mContext);
	    Map<String, String> params = new HashMap<>();
	    params.put("pageIndex", pindex);
	    params.put("pageSize", pSize);
	    params.put("sort", sort);
	    params.put("type", type);
	    // The pageSize put above is overwritten here. An empty or null pSize sends "20"; any other
	    // value is put again unchanged, so "10" stays "10".
	    if(TextUtils.isEmpty(pSize)){
		    params.put("pageSize", "20");
	    }else{
		    params.put("pageSize", pSize);
	    }
	    String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/getchoicealbumlist.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}

	/**
	 * 精品推荐系列派（发送请求，始终返回null）
	 *
	 * @param pSize
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> getChoiceTopicAlbum(String pSize)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("pageSize", pSize);
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/getChoiceTopicAlbum.aspx", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		// The reply string from doPost is discarded. The call only triggers the request.
		request.doPost(requestURL);
		return null;
	}
	
	/**
	 * 订阅系列派
	 *
	 * @param albumId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> subscribedTopicAlbum(String albumId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		// Posts AlbumId to the subscribe endpoint. This method does not recreate the shared
		// handler.
		Map<String, String> params = new HashMap<>();
		params.put("AlbumId", albumId);
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api//user/subscribealbum.json",params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 取消订阅系列派
	 *
	 * @param albumId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> unsubscribeTopicAlbum(String albumId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// Uses the same AlbumId key as subscribedTopicAlbum, so the two calls form a matching
		// pair.
		params.put("AlbumId", albumId);
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api//user/unsubscribealbum.json",params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}	
	
	/**
	 * 是否订阅系列派
	 *
	 * @param albumId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> isSubscribeTopicAlbum(String albumId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
			saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// The check sends lowercase albumid where subscribe and unsubscribe post AlbumId. Each
		// endpoint receives its own spelling.
		params.put("albumid", albumId);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/user/checkissubscribedalbum.json", params);
			LogTools.log(requestURL);
			HttpGetRequest request = new HttpGetRequest();
			String json = request.doPost(requestURL);
			if(!TextUtils.isEmpty(json)){
				return JsonTools.getBeanMap(json);
			}
			return null;
		}	

	/**
	 * 获取专辑详情
	 *
	 * @param albumId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> gettopicalbumdetails(String albumId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
			saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// Fetches the details of one album by albumId and returns them as a Map.
		params.put("albumId", albumId);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/getalbumdetails.json", params);
			LogTools.log(requestURL);
			HttpGetRequest request = new HttpGetRequest();
			String json = request.doPost(requestURL);
			if(!TextUtils.isEmpty(json)){
				return JsonTools.getBeanMap(json);
			}
			return null;
		}
	
	/**
	 * 收藏内容
	 *
	 * @param topicId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> collectTopic(String topicId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// The topicId argument is posted under the AudioId key.
		params.put("AudioId", topicId);
		String requestURL = "http://api.radio.example/api/user/collectaudio.json";
		LogTools.log(requestURL);
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost(requestURL,params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 取消收藏内容
	 *
	 * @param topicId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> cancelCollectTopic(String topicId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// Mirrors collectTopic with the same AudioId key against the cancel endpoint.
		params.put("AudioId", topicId);
		String requestURL = "http://api.radio.example/api/user/cancelcollectaudio.json";
		LogTools.log(requestURL);
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost(requestURL,params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 是否收藏音频
	 *
	 * @param topicId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> isCollectTopic(String topicId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// The check uses lowercase audioid, while collect and cancel post AudioId.
		params.put("audioid", topicId);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/user/checkiscollectedaudio.json?", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}	

	/**
	 * 添加统计(专辑)
	 *
	 * @param albumId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> addTopicAlbumHitLog(String albumId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// Posts a hit for one album. The logged URL carries a dash prefix.
		params.put("albumId", albumId);
		String requestURL = "http://api.radio.example/api/log/addalbumhitlog.json";
		LogTools.log("-------------"+requestURL);
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost(requestURL,params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 添加搜索统计
	 *
	 * @param key
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> addSearchLog(String key)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		if (key == null) {
			key = "";
		}
		Map<String, String> params = new HashMap<>();
		// The keyword is posted raw here, while the search methods URL-encode it themselves. A
		// null key is still normalised to "" first.
		params.put("keyword", key);
		String requestURL = "http://api.radio.example/api/log/addsearchlog.json";
		LogTools.log("-------------"+requestURL);
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost(requestURL,params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}	
	
	/**
	 * 广告条
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getBanner()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		// Fetches the banner list with no parameters and without creating a handler.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/getbannerlist.json",null);
		LogTools.log("-------------"+requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * featured plus data radio channels
	 * @param dataId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> getFeaturedPlusDataRadioChannel(String dataId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// Sends a single dataId and parses the reply into RadioChannel items.
		params.put("dataId", dataId);
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/getFeaturedPlusDataRadioChannel.aspx", params);
		LogTools.log(requestURL);
		return saxParserContentHandler.parseReadXml(requestURL, new RadioChannel(), "item");
	}	
	
	/**
	 * 获取电台频道详情
	 * @param channelID
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> getRadioChannelDetail(String channelID)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("channelId", channelID);
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example//getRadioChannelDetails.aspx", params);
		LogTools.log(requestURL);
		// Unlike the list endpoints, the element name is "radioChannel", since the reply describes
		// one channel.
		return saxParserContentHandler.parseReadXml(requestURL, new RadioChannel(), "radioChannel");
	}
	
	/**
	 * 更多界面 获取用户信息
	 * @param uid
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getUserInfo(String uid)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		// Uses the three-argument overload of PathParameterUtils.parameter, with no map and the
		// user id as the third argument.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/user/getuserinfo.json", null,uid);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}	
		
	/**
	 * 更多界面 获取意见反馈介绍
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> feedbackIntroduce()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/config/feedbackIntroduce.xml", null);
		FeedbackIntroduce feedbackIntroduce = new FeedbackIntroduce();
		// The entity supplies its own element name through getResponse, where other calls pass a
		// literal.
		return saxParserContentHandler.parseReadXml(requestURL, feedbackIntroduce, feedbackIntroduce.getResponse());
	}
		
	/**
	 * add评论
	 * @param b
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> addComment(Bundle b)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> param = new HashMap<>();
		// Requires a non-null Bundle, because getString is called on it directly. Missing keys
		// post null values.
		param.put("audioId", b.getString("audioId"));
		param.put("content", b.getString("content"));
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api/user/addaudiocomment.json", param);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
		
	}
	
	/**
	 * 获取用户订阅的系列派
	 * @param pIndex
	 * @param pSize
	 * @param uid
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getUserSubscribedTopicAlbum(String pIndex,String pSize, String uid)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("pageIndex", pIndex);
		params.put("pageSize", pSize);
		// Paging goes in the map and uid goes as the third argument of parameter, as in
		// getUserInfo.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/user/getsubscribedalbumlist.json", params,uid);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}	
	
	/**
	 * 获取用户订阅的电台分类
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> getUserSubscribedRadioClass()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/user/getUserSubscribedRadioClass.aspx", null);
		LogTools.log(requestURL);
		SubscriptionsRadioClass subscriptionsRadioClass = new SubscriptionsRadioClass();
		// Parses the subscribed classes into SubscriptionsRadioClass entities, using "class" as
		// the element name.
		return saxParserContentHandler.parseReadXml(requestURL, subscriptionsRadioClass, "class");
	}	
	/**
	 * 用户取消订阅电台分类
	 * @param classId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> unsubscribeRadioChannel(String classId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// Sends classId and reads the outcome as GetResult items.
		params.put("classId", classId);
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example//User/unsubscribeRadioClass.aspx", params);
		LogTools.log(requestURL);
		return saxParserContentHandler.parseReadXml(requestURL, new GetResult(), "item");
	}

	/**
	 * 我的喜欢
	 * @param psize
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> myFavorite(String psize)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("pageSize", psize);
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/myFavorite.aspx", params);
		LogTools.log(requestURL);
		// Uses a separate MyfavoriteParse, not the shared handler. The handler assigned just above
		// is not read here.
		return new MyfavoriteParse().parseReadXml(requestURL);
	}
	
	/**
	 * 获取系统配置信息
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getConfig()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		// Fetches system configuration with no parameters and does not create a handler.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/config/getsystemconfig.json", null);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}		
	
	/** 收听排行 */
	public Map<String, Object> getTopicAlbumListenRank(String classId, String pSize, String pIndex) throws ConnectTimeoutException, ParserConfigurationException, SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("pageSize", pSize);
		params.put("pageIndex", pIndex);
		// The classId argument is sent under the key type.
		params.put("type", classId);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/getalbumlistenranking.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 订阅排行
	 * @param classId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getTopicAlbumSubscribeRank(String classId, String pSize, String pIndex) throws ConnectTimeoutException, ParserConfigurationException, SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("pageSize", pSize);
		params.put("pageIndex", pIndex);
		// Same parameters as the listen ranking: caller page size and index, classId as type.
		params.put("type", classId);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/getalbumsubscriberanking.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}

	/**
	 * 下载排行
	 * @param classId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getTopicAlbumDownloadRank(String classId, String pSize, String pIndex) throws ConnectTimeoutException, ParserConfigurationException, SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("pageSize", pSize);
		params.put("pageIndex", pIndex);
		// Same parameter shape as the other album rankings, sent to the download ranking endpoint.
		params.put("type", classId);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/getalbumdownloadranking.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 最新排行
	 * @param type
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getTopicAlbumNewestRank(String type, String pSize, String pIndex) throws ConnectTimeoutException, ParserConfigurationException, SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// pSize is not read: the page size is fixed at 20 whatever the caller passes.
		params.put("pageSize", "20");
		params.put("pageIndex", pIndex);
		params.put("type", type);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/getalbumnewestranking.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}	

	/** 电台收听排行 */
	public Map<String, Object> getRadioListenRank(String classId, String pSize, String pIndex) throws ConnectTimeoutException, ParserConfigurationException, SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("pageSize", pSize);
		params.put("pageIndex", pIndex);
		// Radio rankings use a capitalised Type key and add mp3Format "true", unlike the album
		// rankings.
		params.put("Type", classId);
		params.put("mp3Format", "true");
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/radio/getradiolistenranking.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/** 电台收藏排行 */
	public Map<String, Object> getRadioFavoriteRank(String classId, String pSize, String pIndex) throws ConnectTimeoutException, ParserConfigurationException, SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("pageSize", pSize);
		params.put("pageIndex", pIndex);
		// Same parameters as getRadioListenRank, sent to the collection ranking endpoint.
		params.put("Type", classId);
		params.put("mp3Format", "true");
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/radio/getradiocollectionranking.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 主频道界面点击分类进入
	 * @param classId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getTopicAlbumByClassId(String classId, String pSize, String pIndex, String sort) throws ConnectTimeoutException, ParserConfigurationException, SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("pageSize", pSize);
		params.put("pageIndex", pIndex);
		// Sends the class id, paging and sort order to the by-class album list.
		params.put("classId", classId);
		params.put("sort", sort);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api//album/getalbumlistbyclassid.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 添加赞
	 * @param topicId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> addTopicSupport(String topicId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		// Posts topicId under AudioId to the support endpoint.
		params.put("AudioId", topicId);
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api/user/supportaudio.json", params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 获取猜你喜欢的电台
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> getGuessLikeRadio()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/guessYouLikeRadio.aspx", null);
		LogTools.log(requestURL);
		// Sends no parameters and parses RadioChannel items from the "item" elements.
		return saxParserContentHandler.parseReadXml(requestURL, new RadioChannel(), "item");
	}	
	
	/**
	 * 获取猜你喜欢的系列派
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getGuessLikeTopicAlbum()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		// JSON counterpart to getGuessLikeRadio. It returns a Map and creates no handler.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/album/guessyoulikedalbum.json", null);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}		
		return null;
	}	
		
	/**
	 * 添加关注
	 *
	 * @param friendId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> addAttention(String friendId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		// Posts a single friendId to follow that user.
		params.put("friendId", friendId);
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api/User/addattention.json", params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 添加查看学校圈统计
	 *
	 * @param collegeId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> addCircleHitLog(String collegeId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		// Posts CollegeId to record a view of a school circle.
		params.put("CollegeId", collegeId);
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api/log/addcirclehitlog.json", params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}

	/**
	 * 添加话题发布日志
	 *
	 * @param collegeId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> addSubtopicReleaseLog(String collegeId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		// Posts the same CollegeId key as addCircleHitLog, to the release log instead.
		params.put("CollegeId", collegeId);
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api/log/addsubtopicreleaselog.json", params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}	
	
	/**
	 * 批量添加关注
	 *
	 * @param friendIds
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> batchAddAttention(String friendIds)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		// All ids travel in one FriendIds string. How they are separated is left to the caller.
		params.put("FriendIds", friendIds);
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api/User/batchaddattention.json", params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 取消关注
	 *
	 * @param friendId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> calcelAttention(String friendId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		// Posts friendId to the cancel endpoint, the counterpart of addAttention.
		params.put("friendId", friendId);
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api/User/cancelattention.json", params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
		
	/**
	 * 获取圈子系列派（发送请求，始终返回null）
	 *
	 * @param collegeId, pIndex, pSize
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> getTopicAlbumByCricle(String collegeId, String pIndex, String pSize)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		params.put("collegeId", collegeId);
		params.put("pageIndex", pIndex);
		params.put("pageSize", pSize);
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example//Circle/getTopicAlbumByCircle.aspx", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		// The reply is discarded and null is always returned, so the request is only sent.
		request.doPost(requestURL);
		return null;
	}

	/**
	 * 获取圈子话题
	 *
	 * @param collegeId, orderFile, sort, pIndex, pSize
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getCricleTopic(String collegeId, String orderFile, String sort, String pIndex, String pSize)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		params.put("collegeId", collegeId);
		// Sends collegeId, orderFile, sort, page index and page size unchanged to the circle topic
		// list.
		params.put("orderFile", orderFile);
		params.put("sort", sort);
		params.put("pageIndex", pIndex);
		params.put("pageSize", pSize);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api//Circle/gettopiclist.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}		
	
	/** 签到 */
	public ArrayList<Parcelable> signin()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<String, String>();
		// The empty map means the post carries nothing from this method.
		String url = "http://legacy.radio.example//User/signIn.aspx";
		HttpConnectionPost post = new HttpConnectionPost();
		// syncConnect returns the reply as a stream. parseXml then reads it into Status entities,
		// using "root" as the element name.
		InputStream inputStream = post.syncConnect(url, params);
		return saxParserContentHandler.parseXml(inputStream, new Status(), "root");
	}
	/**
	 * 获取动态列表(未登录)
	 *
	 * @param pIndex, pSize
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getDynamicNoLoginList(String pIndex, String pSize)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		// Paging only, for the logged-out dynamics list.
		params.put("pageIndex", pIndex);
		params.put("pageSize", pSize);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api//Circle/getdynamicnologinlist.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 获取动态列表(登陆后)
	 *
	 * @param pIndex, pSize
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getDynamicList(String pIndex, String pSize)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		params.put("pageIndex", pIndex);
		params.put("pageSize", pSize);
		// Same paging as getDynamicNoLoginList, sent to the logged-in endpoint.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api//Circle/getdynamiclist.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}	
	
	/**
	 * 按ID获取动态列表
	 *
	 * @param dynamicIds
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getDynamicByIdList(String dynamicIds)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		// Sends the requested ids in the single DynamicIds string.
		params.put("DynamicIds", dynamicIds);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api//Circle/getdynamicbyidlist.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 查看标签
	 *
	 * @param tagId, tagSubtopicSort, userId, pIndex, pSize
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getSubtopicByTagList(String tagId, String tagSubtopicSort, String userId, String pIndex, String pSize)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		params.put("TagId", tagId);
		params.put("Sort", tagSubtopicSort);
		params.put("pageIndex", pIndex);
		params.put("pageSize", pSize);
		// tagSubtopicSort goes under Sort, and userId goes as the third argument of parameter.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api//Circle/getsubtopicbytaglist.json", params,userId);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 学校圈滑动动态列表
	 *
	 * @param collegeId, pIndex, pSize
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getCircleDynamicList(String collegeId, String pIndex, String pSize)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		// Sends collegeId plus paging to the circle dynamics list.
		params.put("collegeId", collegeId);
		params.put("pageIndex", pIndex);
		params.put("pageSize", pSize);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api//Circle/getcircledynamiclist.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
		
	/**
	 * 学校圈学校内容
	 *
	 * @param collegeId, pIndex, pSize, sort
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getCircleAlbumList(String collegeId, String pIndex, String pSize, String sort)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		params.put("collegeId", collegeId);
		params.put("pageIndex", pIndex);
		params.put("pageSize", pSize);
		// sort is sent under the capitalised Sort key.
		params.put("Sort", sort);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api//Circle/getcirclealbumlist.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}	
	
	/**
	 * 学校圈学校信息
	 *
	 * @param collegeId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getCircleSchool(String collegeId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		params.put("collegeId", collegeId);
		// Fetches one college's circle information by collegeId.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api//Circle/getcollegeinfo.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 查看足迹
	 *
	 * @param pIndex, pSize, userId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getFootMarkList(String pIndex, String pSize, String userId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		params.put("pageIndex", pIndex);
		params.put("pageSize", pSize);
		// Paging goes in the map and userId goes as the third argument of parameter.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api//Circle/getfootmarklist.json", params,userId);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 获取所有音效
	 *
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getEffectVoiceList()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		// Passes an empty map, so the effect list is requested without parameters.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api//Circle/geteffectvoicelist.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 系列派子话题列表
	 *
	 * @param b
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getSubTopicList(Bundle b)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		params.put("pageIndex", b.getString("pageIndex"));
		params.put("pageSize", b.getString("pageSize"));
		params.put("Sort", b.getString("Sort"));
		String requestURL;
		// An empty or absent subTopicId picks the three-argument form with userid. A subTopicId
		// such as "7" is instead added to the map, and the userid is left out.
		if(TextUtils.isEmpty(b.getString("subTopicId"))){
			requestURL = PathParameterUtils.parameter("http://api.radio.example/api//Circle/getsubtopiclist.json", params,b.getString("userid"));
		}else{
			params.put("subTopicId", b.getString("subTopicId"));
			requestURL = PathParameterUtils.parameter("http://api.radio.example/api//Circle/getsubtopiclist.json", params);
		}
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 活动内页推荐列表
	 *
	 * @param pSize, pIndex
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getSubTopicRecommendation(String pSize, String pIndex)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		// Sends page index and size to the subtopic recommendation list.
		params.put("pageIndex", pIndex);
		params.put("pageSize", pSize);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api//circle/getsubtopicrecommendation.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 发布动态（按省份获取学校）
	 *
	 * @param provinceId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getAllSchool(String provinceId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		// Fetches the colleges of one province by ProvinceId.
		params.put("ProvinceId", provinceId);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/user/getcollegelistbyprovinceid.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 发布动态（按用户IP获取学校）
	 *
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getSchoolByIp()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		// Sends no parameters. The college list is chosen by the server, not by anything sent
		// here.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/user/getcollegelistbyuserip.json", null);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 发布语音
	 *
	 * @param inputStream
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> parserVoicePath(InputStream inputStream)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		// Parses a stream the caller already holds into SubtopicCommentVoice items under "voice".
		// No request is made here.
		return saxParserContentHandler.parseXml(inputStream, new SubtopicCommentVoice(), "voice");
	}
		
	/**
	 * 发布图片
	 *
	 * @param inputStream
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> parserPicturePath(InputStream inputStream)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		// Same as parserVoicePath, but reads SubtopicCommentPicture items under "picture".
		return saxParserContentHandler.parseXml(inputStream, new SubtopicCommentPicture(), "picture");
	}
	
	/**
	 * 描述正确性
	 *
	 * @param inputStream
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> parserDes(InputStream inputStream)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		// Reads a caller-supplied stream as Status under "root", the same shape as signin's reply.
		return saxParserContentHandler.parseXml(inputStream, new Status(), "root");
	}
	
	/**
	 * 提交话题内容
	 * @param b
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> submitSubtopicInfos(Bundle b) throws ConnectTimeoutException,
			ParserConfigurationException, SAXException, MalformedURLException {
		Map<String, String> param = new HashMap<>();
		// Copies nine fields from the Bundle, posting null for any that are absent. The Bundle
		// itself must not be null.
		param.put("content", b.getString("content"));
		param.put("bigPic", b.getString("bigPic"));
		param.put("smallPic", b.getString("smallPic"));
		param.put("Voice", b.getString("Voice"));
		param.put("CoverPic", b.getString("CoverPic"));
		param.put("BackgroundVoice", b.getString("BackgroundVoice"));
		param.put("tagsName", b.getString("tagsName"));
		param.put("ImgWidth", b.getString("ImgWidth"));
		param.put("ImgHeight", b.getString("ImgHeight"));
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api/Circle/addsubtopic.json", param);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 获取话题评论
	 * @param subtopicId
	 * @param pIndex
	 * @param pSize
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getCricleSubtopicComment(String subtopicId, String pIndex, String pSize)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		params.put("subtopicId", subtopicId);
		params.put("pageIndex", pIndex);
		params.put("pageSize", pSize);
		// The sort order is fixed at "0". Only the subtopic id and paging come from the caller.
		params.put("Sort", "0");
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/Circle/getsubtopiccommentlist.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	/**
	 * 提交话题内容(评论)
	 * @param b
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> submitSubtopicComments(Bundle b) throws ConnectTimeoutException,
			ParserConfigurationException, SAXException, MalformedURLException {
		Map<String, String> param = new HashMap<>();
		param.put("subtopicId", b.getString("subtopicId"));
		param.put("voice", b.getString("voice"));
		param.put("content", b.getString("content"));
		param.put("bigPic", b.getString("bigPic"));
		param.put("smallPic", b.getString("smallPic"));
		// Copies six comment fields, including IsAnonymous, from the Bundle as strings.
		param.put("IsAnonymous", b.getString("IsAnonymous"));
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api/Circle/addsubtopiccomment.json", param);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 提交赞操作
	 *
	 * @param subtopicId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> submitSubtopicPraise(String subtopicId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> param = new HashMap<>();
		// Posts a single SubTopicId to register a like.
		param.put("SubTopicId", subtopicId);
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api/Circle/addsubtopicsupport.json", param);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 举报
	 *
	 * @param b
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> reportSubtopic(Bundle b)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> param = new HashMap<>();
		// Reads only SubTopicId from the Bundle and posts it to the report endpoint.
		param.put("SubTopicId", b.getString("SubTopicId"));
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api/Circle/reportsubtopic.json", param);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 改变学校CollEgeId
	 * @param collegeId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> changeCollegeId(String collegeId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		
		Map<String, String> params = new HashMap<>();
		params.put("collegeId", collegeId);
		// Posts collegeId through HttpConnectionPost and reads the returned stream as Status under
		// "root".
		InputStream inputStream = new HttpConnectionPost().syncConnect("http://legacy.radio.example/User/modifyCollege.aspx", params);
		return saxParserContentHandler.parseXml(inputStream, new Status(), "root");
	}
	
	/**
	 * 获取关注列表
	 * @param userId
	 * @param pIndex
	 * @param pSize
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getAttentionList(String userId, String pIndex, String pSize)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		params.put("pageIndex", pIndex);
		params.put("pageSize", pSize);
		// Paging goes in the map and userId goes as the third argument of parameter, for the
		// follow list.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/User/getfriendlist.json", params,userId);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 获取粉丝列表
	 * @param userId
	 * @param pIndex
	 * @param pSize
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getFansList(String userId, String pIndex, String pSize)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		params.put("pageIndex", pIndex);
		params.put("pageSize", pSize);
		// Same call shape as getAttentionList, sent to the follower list.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/User/getfollowerlist.json", params,userId);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 获取学校圈里人员
	 * @param collegeId
	 * @param pIndex
	 * @param pageSize
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getCollegeUsers(String collegeId, String pIndex, String pageSize)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		params.put("collegeId", collegeId);
		params.put("pageIndex", pIndex);
		params.put("pageSize", pageSize);
		// Sends collegeId and paging to list the users in a college circle.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/circle/getcollegeuserlist.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * Lists albums for the user given as uid, which goes as the third argument of parameter, with
	 * caller-supplied paging.
	 */
	public Map<String, Object> getMyTopicAlbum(String pIndex, String pSize,String uid)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		params.put("pageIndex", pIndex);
		params.put("pageSize", pSize);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/user/getalbumlistbyuserid.json", params,uid);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 获取话题的状态
	 * @param topicId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable> getSomeStatus(String topicId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		
		Map<String, String> params = new HashMap<>();
		params.put("topicId", topicId);
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/User/getSomeStatus.aspx", params);
		LogTools.log(requestURL);
		// Parsed by a dedicated SomeStatusParse instead of the shared handler.
		return new SomeStatusParse().parseReadXml(requestURL);
	}
	
	/**
	 * 是否已关注
	 * @param friendUid
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getIsAttention(String friendUid, String userId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		params.put("friendId", friendUid);
		// friendId goes in the map and userId as the third argument, so the check is made for that
		// pair of users.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/User/checkattention.json", params,userId);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/** 是否签到 */
	public ArrayList<Parcelable> getIsSignedIn() throws ConnectTimeoutException,
			ParserConfigurationException, SAXException,
			MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/User/isSignedIn.aspx", null);
		LogTools.log(requestURL);
		// Parses the sign-in state into SignIn entities under "root". No parameters are sent.
		return saxParserContentHandler.parseReadXml(requestURL, new SignIn(), "root");
	}
	
	/**
	 * 删除自己发布的话题，前端需校验是否是自己发布的
	 * @param subtopicId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> deleteSubtopic(String subtopicId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		// Posts subtopicId to the delete endpoint. Whether the topic is the user's own is left to
		// the caller.
		params.put("subtopicId", subtopicId);
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api//Circle/deletesubtopic.json", params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}

	/**
	 *活动页获取话题列表
	 * @param pIndex
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public ArrayList<Parcelable>  getEventTopiclist(String pIndex, String sort,String activityId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		saxParserContentHandler = new SAXParserContentHandler(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("pageIndex", pIndex);
		params.put("pageSize", "20");
		params.put("sort", sort);
		params.put("activityId", activityId);
		String requestURL = PathParameterUtils.parameter("http://legacy.radio.example/Activity/getTopicList.aspx", params);
		LogTools.log(requestURL);
		// Fixed page size 20. The activity id and sort are forwarded unchanged, and the reply is
		// parsed into AudioEntity items.
		return saxParserContentHandler.parseReadXml(requestURL, new AudioEntity(), "item");
	}
	
	/**
	 * 获取话题支持列表
	 * @param subtopicId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getSubtopicSupportList(String subtopicId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		params.put("subtopicId", subtopicId);
		// Fetches the support list for one subtopic.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/Circle/getsubtopicsupportlist.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
		
	/**
	 * 是否已支持
	 * @param audioId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> checkissupportedaudio(String audioId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		// Checks support state with the lowercase audioid key.
		params.put("audioid", audioId);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/user/checkissupportedaudio.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 发布话题
	 * @param b
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> addTopic(Bundle b)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		// Copies six topic fields from the Bundle, which must not be null.
		params.put("collegeId", b.getString("collegeId"));
		params.put("title", b.getString("title"));
		params.put("content", b.getString("content"));
		params.put("bigPic", b.getString("bigPic"));
		params.put("smallPic", b.getString("smallPic"));
		params.put("voice", b.getString("voice"));
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api/Circle/addtopic.json", params);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 获取系统语音列表
	 *
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getSystemVoice(String classId,String pIndex,String pSize,String sort)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		params.put("ClassId", classId);
		params.put("pageIndex", pIndex);
		params.put("pageSize", pSize);
		// Sends ClassId, paging and Sort to the system voice list.
		params.put("Sort", sort);
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/Circle/getsystemvoicelist.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		
		return null;
	}	
	/**
	 * 获取所有话题标签列表
	 *
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> getTagsList()
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> params = new HashMap<>();
		
		// An empty map means the tag list is requested with no parameters.
		String requestURL = PathParameterUtils.parameter("http://api.radio.example/api/Circle/gettagslist.json", params);
		LogTools.log(requestURL);
		HttpGetRequest request = new HttpGetRequest();
		String json = request.doPost(requestURL);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	/**
	 * 系列派分类页点击统计
	 * @param classId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> addClassHitLog(String classId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> param = new HashMap<>();
		param.put("classid", classId);
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api/log/addclasshitlog.json", param);
		// The raw reply is logged before the emptiness check, so a null reply is logged as well.
		LogTools.i("LQQ", json);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	/**
	 *首页推荐点击统计
	 * @param module
	 * @param type
	 * @param ObjectId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> addRecommendationHitLog(String module,String type,String ObjectId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> param = new HashMap<>();
		param.put("module", module);
		param.put("type", type);
		// Posts module, type and ObjectId as given and logs the raw reply.
		param.put("ObjectId", ObjectId);
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api/log/addrecommendationhitlog.json", param);
		LogTools.i("LQQ", json);
		if(!TextUtils.isEmpty(json)){
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	/**
	 * 系列派分享的统计
	 * 
	 * @param albumid
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> addAlbumShareLog(String albumid)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> param = new HashMap<>();
		// Posts albumid and logs the raw reply before converting it.
		param.put("albumid", albumid);
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api/log/addalbumsharelog.json", param);
		LogTools.i("LQQ", json);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
	
	/**
	 * 音频分享的统计
	 * 
	 * @param audioId
	 * @throws ConnectTimeoutException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws MalformedURLException
	 */
	public Map<String, Object> addAudioShareLog(String audioId)
			throws ConnectTimeoutException, ParserConfigurationException,
			SAXException, MalformedURLException {
		Map<String, String> param = new HashMap<>();
		// Posts audioid for an audio share and logs the raw reply before converting it.
		param.put("audioid", audioId);
		HttpPostRequest request = new HttpPostRequest();
		String json = request.doPost("http://api.radio.example/api/log/addaudiosharelog.json", param);
		LogTools.i("LQQ", json);
		if (!TextUtils.isEmpty(json)) {
			return JsonTools.getBeanMap(json);
		}
		return null;
	}
}
