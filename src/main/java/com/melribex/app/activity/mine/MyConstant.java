/*
 * Shared int codes for user profile fields (1 to 8), found lists (101 to 103), the friend list and
 * sign-up, plus the PAY_SUCCESS string.
 */
package com.melribex.app.activity.mine;

public interface MyConstant {

    int USER_NAME = 1;
    int USER_AREA = 2;
    int USER_SEX = 3;
    int USER_BIRTHDAY = 4;
    int USER_SIGN = 5;
    int USER_PHOTO = 6;
    int USER_AVATAR = 7;
    int USER_MOBILE = 8;

    int FOUND_LIST_FRIEND = 101;
    int FOUND_LIST_SECRET_REPORT = 102;
    int FOUND_LIST_GROUP = 103;

    int LIST_MY_FRIEND = 301;
    int SIGN_UP_REPORT = 201;

    String PAY_SUCCESS = "PAY_SUCCESS";
}
