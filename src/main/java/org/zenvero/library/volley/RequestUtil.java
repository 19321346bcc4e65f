/*
 * Turns an object's public field values into a string map, and a string map into a URL query
 * string that StrGetRequest appends to its URL.
 */
package org.zenvero.library.volley;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RequestUtil {

	/**
	 * 获取对象的各个属性值并保存到MAP中
	 * 
	 * @param object
	 *            对象
	 * @throws Exception
	 */
	public static Map<String, String> parseToMap(Object object) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// Reads only public fields, inherited ones included, through getFields; a null object
		// throws NullPointerException here, and reflection errors propagate as the declared
		// Exception.
		Class<?> objClass = Class.forName(object.getClass().getName());
		Field[] fields = objClass.getFields();
		for (Field f : fields) {
			f.setAccessible(true);
			String name = f.getName();
			Object valObj = f.get(object);
			// Null fields are skipped, so they are absent from the map rather than mapped to the
			// text "null".
			if (valObj != null) {
				String value = valObj.toString();
				map.put(name, value);
			}
		}
		return map;
	}

	/**
	 * 将MAP转换为GET请求参数
	 * 
	 * @param params
	 */
	public static String transGetParams(Map<String, String> params) {
		// A null map yields no query at all, while an empty map yields a lone "?".
		if (params == null) {
			return "";
		}
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("?");
		Iterator<String> iterator = params.keySet().iterator();
		while (iterator.hasNext()) {
			String name = iterator.next();
			// Names and values are URL-encoded as UTF-8, and HashMap order makes parameter order
			// unpredictable; e.g. {a=1, b=2} may give "?a=1&b=2".
			try {
				sBuilder.append(URLEncoder.encode(name, "UTF-8")).append("=")
						.append(URLEncoder.encode(String.valueOf(params.get(name)), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
			if (iterator.hasNext()) {
				sBuilder.append("&");
			}
		}
		return sBuilder.toString();
	}

	private RequestUtil() {
	}

}
