/*
 * Stores a titled image path as a LitePal table row, with the inherited LitePalSupport methods
 * doing the saving and querying. title and imgPath are non-null Strings: the two-argument
 * constructor and both setters throw on null.
 */
package com.norroro.pint.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.litepal.crud.LitePalSupport;

public final class MyProduct extends LitePalSupport {
    private String title;
    private String imgPath;

    public final String getImgPath() {
        return this.imgPath;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setImgPath(String imgPath) {
        Intrinsics.checkNotNullParameter(imgPath, "<set-?>");
        this.imgPath = imgPath;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public MyProduct(String title, String imgPath) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(imgPath, "imgPath");
        this.title = title;
        this.imgPath = imgPath;
    }

    public MyProduct() {
        // Mask 3 defaults both fields, so this form gives an empty title and an empty path. A row
        // saved without calling the setters keeps those empty strings.
        this(null, null, 3, null);
    }

    // Bits set in mask select the default value for the matching parameter.
    public MyProduct(String title, String imgPath, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : title, (mask & 2) != 0 ? "" : imgPath);
    }
}
