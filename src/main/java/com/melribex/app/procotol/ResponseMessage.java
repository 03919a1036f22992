/*
 * Reads code and msg from the envelope, passes the whole JSON object to a subclass's parseBody,
 * and sets success last.
 */
package com.melribex.app.procotol;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * 服务器返回的信封：{"code":"SUCCESS"|错误,"msg":文字,"data":内容}
 */
public abstract class ResponseMessage implements MessageIF {

	private String code;

	private String msg;

	private boolean success = false;

	public void parseResponse(String json, TypeToken<?> type) throws Exception {
		// Reset first, so a throw from JSONObject or parseBody leaves isSuccess false rather than
		// a stale value.
		success = false;
		JSONObject obj = new JSONObject(json);
		code = obj.optString("code");
		msg = obj.optString("msg");
		// The same token serves as both the single and the list type.
		parseBody(obj, type, type);
		success = "SUCCESS".equals(code);
	}

	protected abstract void parseBody(JSONObject obj, TypeToken<?> type, TypeToken<?> typeList) throws Exception;

	public boolean isSuccess() {
		return success;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
