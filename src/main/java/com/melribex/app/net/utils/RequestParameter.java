/*
 * Holds one name/value pair for a request. The int constructor stores the number as its decimal
 * text, so ("page", 3) keeps "3". The three-argument form marks the value as a local file path.
 */
package com.melribex.app.net.utils;

/**
 * 请求参数；isFile 为 true 时 value 是要上传的本地文件路径
 */
public class RequestParameter {

    private String name;
    private String value;
    /**
     * Stays false for both two-argument constructors.
     */
    private boolean isFile;

    public RequestParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public RequestParameter(String name, int value) {
        this(name, String.valueOf(value));
    }

    public RequestParameter(String name, String filePath, boolean isFile) {
        this(name, filePath);
        this.isFile = isFile;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isFile() {
        return isFile;
    }
}
