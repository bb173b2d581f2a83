/*
 * Maps a distribution channel name to a numeric channel ID through a fixed table built once when
 * the class loads.
 */
package com.norroro.pint.entity;

import com.welvetix.aipfuj.hzun.R;
import com.welvetix.aipfuj.hzun.App;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.HashMap;

/**
 * 渠道ID配置
 */
public final class ChannelIdConfig {
    public static final ChannelIdConfig INSTANCE = new ChannelIdConfig();
    private static final HashMap<String, Integer> values;

    private ChannelIdConfig() {
    }

    static {
        values = MapsKt.hashMapOf(TuplesKt.to("huawei", 8), TuplesKt.to("vivo", 9), TuplesKt.to("xiaomi", 11), TuplesKt.to("oppo", 12), TuplesKt.to("tecent", 13), TuplesKt.to("wandoujia", 14), TuplesKt.to("three", 15), TuplesKt.to("baidu", 16), TuplesKt.to("meizu", 17));
    }


    /**
     * Looks up the R.string.channel value, read through App.getContext(), in that table. A name
     * outside the nine keys yields null, so check for null before unboxing.
     */
    public static final Integer getValue() {
        return values.get(App.getContext().getString(R.string.channel));
    }
}
