/*
 * Fetches or receives an XML reply and turns it into a list of objects of the prototype's class,
 * filled by reflection. parseReadXml and parseXml both go through parse, which resets the
 * per-parse state and runs a SAX parser with this handler. startElement, characters and endElement
 * then share entity, depth, property, text and the list fields as the parser walks the tree, and
 * setProperty converts each string to the setter's parameter type.
 */
package cn.evrerex.transceiver.http;

import android.content.Context;
import android.os.Parcelable;

import cn.evrerex.transceiver.utils.LogTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML接口的SAX解析。
 * 每个名为 tag 的元素生成一个与原型同类的实体；实体元素的属性和子元素按实体的属性名（不分大小写）
 * 调用对应的 set 方法。列表属性（如 pictureList）的子元素各生成一个列表项，项的属性取自子元素的属性。
 */
public class SAXParserContentHandler extends DefaultHandler {

	private Context mContext;
	/**
	 * Replaced by a new list on each parse and returned from it, so a result is not touched by
	 * later parses.
	 */
	private ArrayList<Parcelable> list = null;
	private Class<?> entityClass;
	private String tag;
	/** 当前实体，不在实体元素内时为 null */
	private Parcelable entity;
	/** 实体元素内的层数：0 实体本身，1 属性元素，2 列表项 */
	private int depth;
	private String property;
	private StringBuilder text = new StringBuilder();
	private Method listSetter;
	private Class<?> listItemClass;
	private ArrayList<Object> listItems;

	public SAXParserContentHandler(Context context) {
		mContext = context;
	}

	/**
	 * GET 请求 url 并解析
	 * @param url	地址
	 * @param entity	原型实体，决定结果的类型
	 * @param tag	实体元素名
	 * @return	实体列表，请求失败时为 null
	 */
	public ArrayList<Parcelable> parseReadXml(String url, Parcelable entity, String tag)
			throws ConnectTimeoutException, ParserConfigurationException, SAXException, MalformedURLException {
		url = url.trim();
		// Building a URL checks only the syntax, so a malformed address throws
		// MalformedURLException before any connection is made.
		new URL(url);
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// Read timeout is 100 seconds and connect timeout 10 seconds. Only a connect timeout
			// is rethrown; other I/O errors and any non-200 status end in null.
			client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 100000);
			client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
			client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			//判断是否请求成功
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Each uppercase <BR> becomes a CRLF before parsing, so it reaches element text as
				// a line break instead of as markup.
				String strRes = EntityUtils.toString(response.getEntity(), "UTF-8").replaceAll("<BR>", "\r\n");
				LogTools.log(strRes);
				return parse(new InputSource(new StringReader(strRes)), entity, tag);
			}
		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * 解析已取得的响应流
	 * @param inputStream	响应流，为 null 时返回 null
	 * @param entity	原型实体
	 * @param tag	实体元素名
	 */
	public ArrayList<Parcelable> parseXml(InputStream inputStream, Parcelable entity, String tag)
			throws ConnectTimeoutException, ParserConfigurationException, SAXException, MalformedURLException {
		if (inputStream == null) {
			return null;
		}
		try {
			return parse(new InputSource(inputStream), entity, tag);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// RequestXMLResource keeps one handler in a shared field, so two requests at once may parse
	// through the same handler: one parse at a time keeps each reply's list its own.
	private synchronized ArrayList<Parcelable> parse(InputSource source, Parcelable entity, String tag)
			throws ParserConfigurationException, SAXException, IOException {
		this.entityClass = entity.getClass();
		this.tag = tag;
		this.entity = null;
		list = new ArrayList<Parcelable>();
		SAXParserFactory.newInstance().newSAXParser().parse(source, this);
		return list;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String name = qName == null || qName.length() == 0 ? localName : qName;
		// Outside an entity, only an element matching tag (ignoring case) starts a new object.
		// Inside an entity, even an element with that name is handled as a child.
		if (entity == null) {
			if (name.equalsIgnoreCase(tag)) {
				entity = (Parcelable) newInstance(entityClass);
				depth = 0;
				setAttributes(entity, attributes);
			}
			return;
		}
		// Example: with tag item and a class that has setPics taking a List,
		// <item><name>a</name><pics><pic url="x"/></pics></item> gives depth 0 for item, 1 for
		// name and pics, and 2 for pic.
		depth++;
		if (depth == 1) {
			property = name;
			text.setLength(0);
			listItems = null;
			// A child whose name matches a list setter starts collecting items; otherwise its text
			// is later passed to the scalar setter of the same name.
			listSetter = findSetter(entityClass, name, true);
			if (listSetter != null) {
				listItems = new ArrayList<Object>();
				listItemClass = itemClass(listSetter);
			}
		} else if (depth == 2 && listItems != null && listItemClass != null) {
			Object item = newInstance(listItemClass);
			if (item != null) {
				setAttributes(item, attributes);
				listItems.add(item);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (entity != null && depth == 1) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (entity == null) {
			return;
		}
		// Depth 0 here means the entity element itself is closing, so the finished object is
		// stored and the handler goes back to looking for tag.
		if (depth == 0) {
			list.add(entity);
			entity = null;
			return;
		}
		if (depth == 1) {
			if (listItems != null) {
				invoke(entity, listSetter, listItems);
				listItems = null;
			} else {
				setProperty(entity, property, text.toString());
			}
		}
		depth--;
	}

	private static Object newInstance(Class<?> c) {
		try {
			return c.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void setAttributes(Object target, Attributes attributes) {
		for (int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.getQName(i);
			if (name == null || name.length() == 0) {
				name = attributes.getLocalName(i);
			}
			setProperty(target, name, attributes.getValue(i));
		}
	}

	/** 按属性名（不分大小写）找只有一个参数的 set 方法；list 为 true 时只找列表参数的 */
	private static Method findSetter(Class<?> c, String name, boolean list) {
		for (Method m : c.getMethods()) {
			if (m.getParameterTypes().length == 1 && m.getName().equalsIgnoreCase("set" + name)
					&& List.class.isAssignableFrom(m.getParameterTypes()[0]) == list) {
				return m;
			}
		}
		return null;
	}

	private static Class<?> itemClass(Method setter) {
		Type type = setter.getGenericParameterTypes()[0];
		// A raw List parameter has no concrete type argument, so no item class is found and its
		// grandchildren are skipped.
		if (type instanceof ParameterizedType) {
			Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
			if (item instanceof Class) {
				return (Class<?>) item;
			}
		}
		return null;
	}

	/** 字符串按 set 方法的参数类型转换后设置，无对应方法或无法转换时忽略 */
	private static void setProperty(Object target, String name, String value) {
		Method m = findSetter(target.getClass(), name, false);
		if (m == null) {
			return;
		}
		Class<?> type = m.getParameterTypes()[0];
		Object arg;
		try {
			if (type == String.class) {
				arg = value;
			} else if (type == int.class || type == Integer.class) {
				// Numbers and booleans are trimmed first. A bad number, such as "12a" for an int
				// setter, leaves the property unchanged, and Boolean.valueOf gives false for
				// anything but "true" in any case.
				arg = Integer.valueOf(value.trim());
			} else if (type == long.class || type == Long.class) {
				arg = Long.valueOf(value.trim());
			} else if (type == boolean.class || type == Boolean.class) {
				arg = Boolean.valueOf(value.trim());
			} else {
				return;
			}
		} catch (NumberFormatException e) {
			return;
		}
		invoke(target, m, arg);
	}

	private static void invoke(Object target, Method m, Object arg) {
		try {
			m.invoke(target, arg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
