/*
 * Wraps one entry for a multi-type list adapter: a plain data row or an ad, told apart by the
 * itemType fixed at construction and returned by getItemType. Ad entries carry a
 * TTNativeExpressAd. The two-argument constructor throws if that ad is null, while the
 * one-argument constructor leaves it null until setTtNativeExpressAd is called.
 */
package com.norroro.pint.entity;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * 列表ad的model
 */

public final class FeedAdModel implements com.chad.library.adapter.base.entity.MultiItemEntity, Serializable {
    public static final Companion Companion = new Companion(null);
    /**
     * These TYPE_ values are what itemType is expected to hold. TYPE_LIST_DATA, 100, marks a
     * non-ad row, and the rest run from 101 to 107 plus 7000.
     */
    public static final int TYPE_AD_DRAW_FEED = 7000;
    public static final int TYPE_AD_GROUP_IMG = 101;
    public static final int TYPE_AD_HORIZONTAL_IMG = 107;
    public static final int TYPE_AD_LARGE_PIC_AD = 104;
    public static final int TYPE_AD_SMALL_PIC_AD = 103;
    public static final int TYPE_AD_VERTICAL_IMG = 102;
    public static final int TYPE_AD_VIDEO = 105;
    public static final int TYPE_AD_VIDEO_VERTICAL = 106;
    public static final int TYPE_LIST_DATA = 100;
    private final int itemType;
    /**
     * Can be null for entries built with the one-argument constructor, so readers must check it
     * before use.
     */
    private TTNativeExpressAd ttNativeExpressAd;

    public FeedAdModel(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    public final TTNativeExpressAd getTtNativeExpressAd() {
        return this.ttNativeExpressAd;
    }

    public final void setTtNativeExpressAd(TTNativeExpressAd ttNativeExpressAd) {
        this.ttNativeExpressAd = ttNativeExpressAd;
    }

    public FeedAdModel(TTNativeExpressAd ttNativeExpressAd, int itemType) {
        this(itemType);
        Intrinsics.checkNotNullParameter(ttNativeExpressAd, "ttNativeExpressAd");
        this.ttNativeExpressAd = ttNativeExpressAd;
    }

    /**
     * Has no members of its own and exists only as the static Companion instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
