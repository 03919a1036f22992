/*
 * Parses a response body into either a single BaseVO or a list. parseBody reads the "data" member
 * and hands its text to BaseJson.parser with the element TypeToken or the list TypeToken. parseMap
 * converts a JSON string into a map the same way.
 */
package com.melribex.app.procotol;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.vo.BaseVO;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.simple.BaseJson;

public class BaseResponseMessage extends ResponseMessage {

	private BaseVO result;

	private List resultList;
	
	public List getResultList() {
		return resultList;
	}

	public void setResultList(List resultList) {
		this.resultList = resultList;
	}

	public BaseVO getResult() {
		return result;
	}
	
	public void setResult(BaseVO result) {
		this.result = result;
	}
	
	@Override
	protected void parseBody(JSONObject obj, TypeToken<?> type, TypeToken<?> typeList) throws Exception {
		// A null or absent "data" leaves both result and resultList as they were, so callers must
		// check both for null. Text starting with "[" goes to resultList; anything else goes to
		// result.
		if(!obj.isNull("data")){
			String dataStr = obj.get("data").toString();
			if(dataStr.substring(0, 1).equals("[")){
				resultList = (List) BaseJson.parser(typeList, dataStr);
			}else{
				result = (BaseVO)BaseJson.parser(type, dataStr);
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected Map<String, ?> parseMap(String resultMap, TypeToken<?> typeMap) {
		return (Map<String, ?>) BaseJson.parser(typeMap, resultMap);
	}


}
