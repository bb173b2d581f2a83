/*
 * Holds a title, a description, a link URL and an image URL for one item. All four are non-null
 * Strings: the four-argument constructor and every setter throw on null, and the defaults are
 * empty strings, never null.
 */
package com.norroro.pint.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(desc, "<set-?>");
        this.desc = desc;
    }

    public final void setImgUrl(String imgUrl) {
        Intrinsics.checkNotNullParameter(imgUrl, "<set-?>");
        this.imgUrl = imgUrl;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final void setUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        this.url = url;
    }

    public ImgTextInfo(String title, String desc, String url, String imgUrl) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(desc, "desc");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(imgUrl, "imgUrl");
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.imgUrl = imgUrl;
    }

    public ImgTextInfo() {
        // Mask 15 is binary 1111, so every bit picks its default and all four fields start as
        // empty strings. The null arguments passed alongside are thrown away before the main
        // constructor checks for null.
        this(null, null, null, null, 15, null);
    }

    // Bits set in mask select the default value for the matching parameter.
    public ImgTextInfo(String title, String desc, String url, String imgUrl, int mask, DefaultConstructorMarker marker) {
        // Each parameter has its own bit: 1 for title, 2 for desc, 4 for url and 8 for imgUrl.
        // Mask 5 (1+4) would default title and url but keep the given desc and imgUrl, and those
        // two must then be non-null.
        this((mask & 1) != 0 ? "" : title, (mask & 2) != 0 ? "" : desc, (mask & 4) != 0 ? "" : url, (mask & 8) != 0 ? "" : imgUrl);
    }
}
