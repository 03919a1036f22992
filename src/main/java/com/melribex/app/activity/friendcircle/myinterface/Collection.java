/*
 * Single-method callback that receives an item id and a type string.
 */
package com.melribex.app.activity.friendcircle.myinterface;

/**
 *
 * 收藏接口
 */
public interface Collection {
	void collection(String id, String type);
}
