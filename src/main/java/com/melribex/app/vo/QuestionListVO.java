/*
 * Models a response wrapper with a code string, a msg string and a list of DataBean entries whose
 * counts and flags are kept as strings. Unlike the other records, it extends a BaseVO from the
 * weibo SDK package, and its nested DataBean extends nothing.
 */
package com.melribex.app.vo;

import com.melribex.app.R;

import java.util.List;

public class QuestionListVO extends com.tencent.weibo.sdk.android.model.BaseVO {

    private String code;
    private String msg;

    /**
     * There is no lazy creation here: getData returns null when no list was set, so callers must
     * check before iterating.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Every new DataBean starts with the same drawable resource id, and setPicid replaces it
         * per item.
         */
        private int picid = R.drawable.question_bg_1;
        private String group_num;
        private String title;
        /**
         * Both counts are strings, so a ratio of right to total needs parsing, and either one may
         * be null.
         */
        private String total_cnt;
        private String right_cnt;
        private String is_lock;
        private String constellation_id;

        public String getGroup_num() {
            return group_num;
        }

        public void setGroup_num(String group_num) {
            this.group_num = group_num;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTotal_cnt() {
            return total_cnt;
        }

        public void setTotal_cnt(String total_cnt) {
            this.total_cnt = total_cnt;
        }

        public String getRight_cnt() {
            return right_cnt;
        }

        public void setRight_cnt(String right_cnt) {
            this.right_cnt = right_cnt;
        }

        public String getIs_lock() {
            return is_lock;
        }

        public void setIs_lock(String is_lock) {
            this.is_lock = is_lock;
        }

        public String getConstellation_id() {
            return constellation_id;
        }

        public void setConstellation_id(String constellation_id) {
            this.constellation_id = constellation_id;
        }

        public int getPicid() {
            return picid;
        }

        public void setPicid(int picid) {
            this.picid = picid;
        }
    }
}
