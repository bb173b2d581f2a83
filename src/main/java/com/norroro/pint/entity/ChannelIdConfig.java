package com.norroro.pint.entity;

import com.welvetix.aipfuj.hzun.R;
import com.norroro.pint.App;

import d.r;
import d.x.b0;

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
        values = b0.e(r.a("huawei", 8), r.a("vivo", 9), r.a("xiaomi", 11), r.a("oppo", 12), r.a("tecent", 13), r.a("wandoujia", 14), r.a("three", 15), r.a("baidu", 16), r.a("meizu", 17));
    }


    /**
     * Looks up the build's channel string exactly as written. A name outside the nine keys, even
     * one differing only in case, returns null.
     */
    public static final Integer getValue() {
        return values.get(App.b().getString(R.string.channel));
    }
}
