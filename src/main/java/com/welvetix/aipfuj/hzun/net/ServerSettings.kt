/*
 * Resolves the two base URLs from a private preferences file and falls back to the constants when
 * nothing usable is stored. The setters write the raw value, and reading normalizes it.
 */
package com.welvetix.aipfuj.hzun.net

import android.content.Context
import com.welvetix.aipfuj.hzun.App

/**
 * The base URLs of the two servers the app calls, kept in SharedPreferences so that a run can
 * point the app elsewhere (the start command and the tests set them to the stub server's URL).
 * An empty or unset value means the default host.
 */
object ServerSettings {
    /**
     * The app's own backend (RxHttp's relative "api/…" URLs); a placeholder host on the app's own
     * domain name.
     */
    const val DEFAULT_BACKEND_URL = "https://api.welvetix.com"

    /** Baidu AI open platform (oauth token and the image-process API). */
    const val DEFAULT_BAIDU_URL = "https://aip.baidubce.com"

    private const val PREFS = "server_settings"
    private const val KEY_BACKEND = "backend_url"
    private const val KEY_BAIDU = "baidu_url"

    private fun prefs() = App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Trailing slashes are trimmed so callers can append paths. A stored "/" trims to empty and
     * yields the default, as a missing key does.
     */
    private fun read(key: String, default: String): String =
        prefs().getString(key, null)?.trimEnd('/')?.takeIf { it.isNotEmpty() } ?: default

    /**
     * apply() writes in the background but updates the in-memory preferences at once, so the next
     * read already sees the new value.
     */
    @JvmStatic
    var backendUrl: String
        get() = read(KEY_BACKEND, DEFAULT_BACKEND_URL)
        set(value) = prefs().edit().putString(KEY_BACKEND, value).apply()

    @JvmStatic
    var baiduUrl: String
        get() = read(KEY_BAIDU, DEFAULT_BAIDU_URL)
        set(value) = prefs().edit().putString(KEY_BAIDU, value).apply()

    /** Points both servers at one base URL (the stub server serves both). */
    @JvmStatic
    fun useServer(url: String) {
        backendUrl = url
        baiduUrl = url
    }
}
