/*
 * Holds one wallpaper URL that is never null: the one-argument constructor and setUrl both throw
 * on null, and the no-argument constructor passes mask 1 so url starts as an empty string.
 */
package com.norroro.pint.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BizhiInfo {
    private String url;

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        this.url = url;
    }

    public BizhiInfo(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
    }

    public BizhiInfo() {
        this(null, 1, null);
    }

    // Bits set in mask select the default value for the matching parameter.
    public BizhiInfo(String url, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : url);
    }
}
