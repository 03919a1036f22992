/*
 * Wraps Gson so that failures are logged rather than thrown. parser returns null for null, blank
 * or unparseable JSON. toJson returns an empty string for null input or a failed conversion.
 */
package org.json.simple;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melribex.app.util.LogUtil;

import java.lang.reflect.Type;

public class BaseJson {

	/**
	 * 将json解析为对应的类，若json解析发生异常，则返回null
	 */
	private synchronized static Object parser(Type type, String json){
		Object object = null;
		try {
			// Whitespace-only input such as "  " skips Gson and yields null.
			if (json != null && !"".equals(json.trim())) {
				Gson g = new Gson();
				object = g.fromJson(json, type);
			}

		}catch (Exception e){
			LogUtil.e(e);
		}

		return object;
	}

	public synchronized static Object parser(TypeToken<?> token,String json){
		return parser(token.getType(),json);
	}
	
	public synchronized static String toJson(Object object){
		if(object != null) {
            try {
                Gson g = new Gson();
                return g.toJson(object);
            } catch (Exception e) {
                LogUtil.e(e);
            }
		}
		
		return "";
	}
}
