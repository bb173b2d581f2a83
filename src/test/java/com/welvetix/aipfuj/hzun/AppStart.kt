/*
 * Boots the real app under Robolectric against a locally started StubServer and records what the
 * first screen shows. StartApplication writes the server's address into the server_settings
 * preferences before the app's own onCreate runs, so later network calls go to that server.
 * start() then builds MainActivity and drains the main looper. It walks the visible view tree
 * through texts and writes the collected strings, plus a PNG when native graphics are on.
 */
package com.welvetix.aipfuj.hzun

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welvetix.aipfuj.hzun.util.BitmapUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StubServer
import java.io.File

/**
 * The start command (README), not a test: starts the stub server, creates the app pointed at it,
 * launches MainActivity and writes what the first screen shows to target/start/ (screen.txt; and
 * screen.png when run with -Drobolectric.graphicsMode=NATIVE, where native graphics load).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AppStart.StartApplication::class, qualifiers = "w360dp-h780dp") // a common phone screen
class AppStart {

    /**
     * Order matters here. commit() writes synchronously, and it runs before super.onCreate, so the
     * stored URLs are already in place when the app initialises.
     */
    class StartApplication : App() {
        override fun onCreate() {
            val url = StubServer.start(0).url()
            getSharedPreferences("server_settings", MODE_PRIVATE).edit()
                .putString("backend_url", url).putString("baidu_url", url).commit()
            super.onCreate()
        }
    }

    /**
     * Depth-first and pre-order, so strings appear in layout child order. isShown is false when
     * the view or any ancestor is not visible, so one hidden view prunes its whole subtree. Blank
     * texts are dropped.
     */
    private fun texts(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // setup() drives the activity through resume, but work posted to the paused main looper is
        // still queued. idle() runs that work so the collected texts show the settled screen.
        shadowOf(Looper.getMainLooper()).idle()
        val dir = File("target/start").apply { mkdirs() }
        val root = activity.window.decorView
        val shown = mutableListOf<String>()
        texts(root, shown)
        File(dir, "screen.txt").writeText(shown.joinToString("\n"))
        println("First screen:\n" + shown.joinToString("\n"))
        // runCatching swallows any failure while drawing or compressing, so when native graphics
        // are unavailable only screen.txt is written.
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") runCatching {
            File(dir, "screen.png").outputStream().use {
                BitmapUtils.getViewBitmap(root).compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
    }
}
