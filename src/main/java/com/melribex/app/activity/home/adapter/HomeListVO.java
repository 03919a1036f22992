/*
 * Holds one home-list post: author fields, text, cover, detail URL, counts, flags and a list of
 * images. Every field starts null and is read and written only through plain getter and setter
 * pairs, with no checks or conversion. Counts and flags such as is_like, is_top and
 * post_like_count are kept as strings, so a reader compares or parses text rather than numbers.
 */
package com.melribex.app.activity.home.adapter;

import com.melribex.app.vo.BaseVO;

import java.util.List;

public class HomeListVO extends BaseVO {

    private String create_date;
    private String details_url;
    /**
     * Flags are stored as text; an unset flag reads as null.
     */
    private String is_like;
    private String is_top;
    private String post_color;
    /**
     * Counts are stored as text; a caller that needs arithmetic must parse them and handle null.
     */
    private String post_comment_count;
    private String post_conent;
    private String post_conent_comment;
    private String post_cover;
    private String post_desc;
    private String post_id;
    private String post_like_count;
    private String post_type;
    private String user_avatar;
    private String user_id;
    private String user_name;
    private String user_nick_name;
    private String user_profession;
    private String view_count;
    /**
     * The element type is unknown (List<?>), so callers cast each element; the list is null until
     * set.
     */
    private List<?> post_image_list;

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getDetails_url() {
        return details_url;
    }

    public void setDetails_url(String details_url) {
        this.details_url = details_url;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getPost_color() {
        return post_color;
    }

    public void setPost_color(String post_color) {
        this.post_color = post_color;
    }

    public String getPost_comment_count() {
        return post_comment_count;
    }

    public void setPost_comment_count(String post_comment_count) {
        this.post_comment_count = post_comment_count;
    }

    public String getPost_conent() {
        return post_conent;
    }

    public void setPost_conent(String post_conent) {
        this.post_conent = post_conent;
    }

    public String getPost_conent_comment() {
        return post_conent_comment;
    }

    public void setPost_conent_comment(String post_conent_comment) {
        this.post_conent_comment = post_conent_comment;
    }

    public String getPost_cover() {
        return post_cover;
    }

    public void setPost_cover(String post_cover) {
        this.post_cover = post_cover;
    }

    public String getPost_desc() {
        return post_desc;
    }

    public void setPost_desc(String post_desc) {
        this.post_desc = post_desc;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_like_count() {
        return post_like_count;
    }

    public void setPost_like_count(String post_like_count) {
        this.post_like_count = post_like_count;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_nick_name() {
        return user_nick_name;
    }

    public void setUser_nick_name(String user_nick_name) {
        this.user_nick_name = user_nick_name;
    }

    public String getUser_profession() {
        return user_profession;
    }

    public void setUser_profession(String user_profession) {
        this.user_profession = user_profession;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<?> getPost_image_list() {
        return post_image_list;
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public void setPost_image_list(List<?> post_image_list) {
        this.post_image_list = post_image_list;
    }
}
