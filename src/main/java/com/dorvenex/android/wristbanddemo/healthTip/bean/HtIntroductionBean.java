/*
 * Holds the summary of one health article as shown in a list row: its link, thumbnail, title,
 * source and description. Values are fixed when the object is built, since it has no setters.
 */
package com.dorvenex.android.wristbanddemo.healthTip.bean;

/**
 * 健康文章简介：文章列表中的一行（云端 HealthTipsArticle 表中的一条记录）。
 */
public class HtIntroductionBean {
    private String url;                 //文章地址
    private String smallPictureUrl;     //缩略图地址
    private String title;               //标题
    private String source;              //来源
    private String description;         //简介

    /**
     * Stores its arguments as given, without copying or null checks, so a null argument comes back
     * as null from its getter.
     */
    public HtIntroductionBean(String uid, String url, String smallPictureUrl, String title, String source, String displayType, String description) {
        this.url = url;
        this.smallPictureUrl = smallPictureUrl;
        this.title = title;
        this.source = source;
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public String getSmallPictureUrl() {
        return smallPictureUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getDescription() {
        return description;
    }
}
