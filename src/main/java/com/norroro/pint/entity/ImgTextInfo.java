package com.norroro.pint.entity;

import d.d0.d.g;
import d.d0.d.l;

public final class ImgTextInfo {
    private String title;
    private String desc;
    private String url;
    private String imgUrl;

    public final String getDesc() {
        return this.desc;
    }

    public final String getImgUrl() {
        return this.imgUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setDesc(String desc) {
        l.e(desc, "<set-?>");
        this.desc = desc;
    }

    public final void setImgUrl(String imgUrl) {
        l.e(imgUrl, "<set-?>");
        this.imgUrl = imgUrl;
    }

    public final void setTitle(String title) {
        l.e(title, "<set-?>");
        this.title = title;
    }

    public final void setUrl(String url) {
        l.e(url, "<set-?>");
        this.url = url;
    }

    public ImgTextInfo(String title, String desc, String url, String imgUrl) {
        l.e(title, "title");
        l.e(desc, "desc");
        l.e(url, "url");
        l.e(imgUrl, "imgUrl");
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.imgUrl = imgUrl;
    }

    public ImgTextInfo() {
        // Mask 15 sets all four bits, so every field starts as "".
        this(null, null, null, null, 15, null);
    }

    // Bits set in mask select the default value for the matching parameter.
    public ImgTextInfo(String title, String desc, String url, String imgUrl, int mask, g marker) {
        // Bits 1, 2, 4 and 8 select "" for title, desc, url and imgUrl respectively. For example,
        // mask 5 keeps desc and imgUrl and blanks title and url.
        this((mask & 1) != 0 ? "" : title, (mask & 2) != 0 ? "" : desc, (mask & 4) != 0 ? "" : url, (mask & 8) != 0 ? "" : imgUrl);
    }
}
