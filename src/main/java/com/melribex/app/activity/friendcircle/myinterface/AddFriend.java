/*
 * Callback pair that takes a user id, one to add and one to see.
 */
package com.melribex.app.activity.friendcircle.myinterface;

/**
 *
 * 朋友圈添加好友接口
 */
public interface AddFriend {
	void addFriend(String userId);
	void seeFriend(String userId);
}
