/*
 * Pairs an image path with an isAddBtn flag that marks the entry as an add button instead of an
 * image. imgPath is kept non-null by the two-argument constructor and the setter.
 */
package com.norroro.pint.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ImgInfo {
    private String imgPath;
    private boolean isAddBtn;

    public final String getImgPath() {
        return this.imgPath;
    }

    public final boolean isAddBtn() {
        return this.isAddBtn;
    }

    public final void setAddBtn(boolean isAddBtn) {
        this.isAddBtn = isAddBtn;
    }

    public final void setImgPath(String imgPath) {
        Intrinsics.checkNotNullParameter(imgPath, "<set-?>");
        this.imgPath = imgPath;
    }

    public ImgInfo(String imgPath, boolean isAddBtn) {
        Intrinsics.checkNotNullParameter(imgPath, "imgPath");
        this.imgPath = imgPath;
        this.isAddBtn = isAddBtn;
    }

    public ImgInfo() {
        // Mask 3 sets both low bits, so imgPath becomes an empty string and isAddBtn false, and
        // the null and false passed here are ignored.
        this(null, false, 3, null);
    }

    // Bits set in mask select the default value for the matching parameter.
    public ImgInfo(String imgPath, boolean isAddBtn, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : imgPath, (mask & 2) != 0 ? false : isAddBtn);
    }
}
