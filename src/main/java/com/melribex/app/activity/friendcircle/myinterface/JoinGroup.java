/*
 * Single-method callback receiving a group's id, name, type and isInGroup value as strings.
 */
package com.melribex.app.activity.friendcircle.myinterface;

/**
 *
 * 加入聊吧
 */
public interface JoinGroup {
	void joinGroup(String groupId, String groupName, String groupType, String isInGroup);
}
