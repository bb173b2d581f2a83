/*
 * Holds a game entry's image resource ID, name and tag. name and tag are never null, because the
 * three-argument constructor and both setters throw on null.
 */
package com.norroro.pint.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GameInfo {
    private int imgResId;
    private String name;
    private String tag;

    public final int getImgResId() {
        return this.imgResId;
    }

    public final String getName() {
        return this.name;
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setTag(String tag) {
        Intrinsics.checkNotNullParameter(tag, "<set-?>");
        this.tag = tag;
    }

    public GameInfo(int imgResId, String name, String tag) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.imgResId = imgResId;
        this.name = name;
        this.tag = tag;
    }

    public GameInfo() {
        // Mask 7 is binary 111, so all three defaults apply: imgResId becomes 0 and name and tag
        // become empty strings. The 0 and null arguments passed here are discarded.
        this(0, null, null, 7, null);
    }

    // Bits set in mask select the default value for the matching parameter.
    public GameInfo(int imgResId, String name, String tag, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : imgResId, (mask & 2) != 0 ? "" : name, (mask & 4) != 0 ? "" : tag);
    }
}
