/*
 * Calls the app's network helpers against a StubServer that is started before each test, set in
 * ServerSettings and stopped afterwards. Callback-style image requests are turned into a blocking
 * Result by call, so a test reads the decoded image or the failure directly. The update check and
 * the switch config are instead polled with idleUntil. Returned images are base64: they are
 * decoded and checked for size through BitmapFactory and for single pixels through ImageIO.
 */
package com.welvetix.aipfuj.hzun.net

import android.app.AlertDialog
import com.welvetix.aipfuj.hzun.idleUntil
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import com.welvetix.aipfuj.hzun.baidu.BaiduApi
import com.welvetix.aipfuj.hzun.baidu.BaiduApiCallback
import com.welvetix.aipfuj.hzun.baidu.entity.BaiduApiModel
import com.welvetix.aipfuj.hzun.util.CheckVersionUtils
import com.welvetix.aipfuj.hzun.util.SwitchVipHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import com.welvetix.aipfuj.hzun.redSquarePicture
import java.io.ByteArrayInputStream
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(0)
        ServerSettings.useServer(server.url())
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Blocks the test thread until onSuccess or onFail completes the future, giving Result.success
     * or a failure that carries msg. Only the first completion counts. If neither callback fires
     * within 20 seconds, get throws TimeoutException and the test errors.
     */
    private fun call(request: (BaiduApiCallback<BaiduApiModel>) -> Unit): Result<BaiduApiModel> {
        val answer = CompletableFuture<Result<BaiduApiModel>>()
        request(object : BaiduApiCallback<BaiduApiModel> {
            override fun onSuccess(model: BaiduApiModel) { answer.complete(Result.success(model)) }
            override fun onFail(msg: String) { answer.complete(Result.failure(Exception(msg))) }
        })
        return answer.get(20, TimeUnit.SECONDS)
    }

    private fun decode(base64: String) = Base64.decode(base64, Base64.DEFAULT)

    @Test
    fun bodySegReturnsThePictureForegroundWithAlpha() {
        // getOrThrow turns an onFail message into the test's error.
        val model = call { BaiduApi.bodySeg(redSquarePicture().path, it) }.getOrThrow()
        val bytes = decode(model.foreground)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(40, bitmap.width)
        assertEquals(30, bitmap.height)
        // ImageIO decodes the same bytes again so that single pixels can be read as ARGB ints.
        val png = ImageIO.read(ByteArrayInputStream(bytes))
        // getRGB packs alpha into the top 8 bits, so ushr 24 gives the corner's alpha. 0 means
        // fully transparent, while 0xFFFF0000 ushr 24 would give 255.
        assertEquals(0, png.getRGB(0, 0) ushr 24)          // background cut away
        // 0xFFFF0000 is alpha 255 with full red and no green or blue. toInt keeps it as the
        // negative Int that getRGB returns for it.
        assertEquals(0xFFFF0000.toInt(), png.getRGB(20, 15)) // body kept
    }

    @Test
    fun colourizeReturnsAToneOfTheSentPicture() {
        val model = call { BaiduApi.colourize(redSquarePicture().path, it) }.getOrThrow()
        val bytes = decode(model.image)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(40, bitmap.width)
        assertEquals(30, bitmap.height)
        val toned = ImageIO.read(ByteArrayInputStream(bytes)).getRGB(2, 2)
        // Infix calls group left to right, so toned shr 16 and 255 is the red byte and toned and
        // 255 is the blue byte. For example, red 160 with blue 100 passes, and red 120 with blue
        // 100 fails.
        assertTrue((toned shr 16 and 255) > (toned and 255) + 20) // sepia: red above blue
    }

    @Test
    fun unreachableServerReachesOnFail() {
        // Stopping the server first leaves its url set with nothing answering, so the request must
        // end in onFail rather than a timeout.
        server.stop()
        val result = call { BaiduApi.denoise(redSquarePicture().path, 100, it) }
        assertTrue(result.isFailure)
    }

    @Test
    fun newerVersionShowsTheUpdateDialog() {
        server.latestVersionCode = 207
        server.latestVersionName = "2.0.7"
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        var code = 0
        CheckVersionUtils.checkAppVersion { code = it }
        // code starts at 0 and only the callback changes it, so any reported code ends the wait,
        // and 200 is then required.
        idleUntil { code != 0 }
        assertEquals(200, code)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        val message = shadowOf(dialog).message.toString()
        // The first argument is the failure text. The message must name the new version and point
        // under the server's /download/ path.
        assertTrue(message, message.contains("2.0.7") && message.contains(server.url() + "/download/"))
    }

    @Test
    fun switchConfigGivesThePayReferer() {
        server.payReferer = "https://pay.example.test/referer"
        SwitchVipHelper.fetchSwitchConfig()
        // The fetch is asynchronous, so the getter is polled until it returns the server's value.
        idleUntil { SwitchVipHelper.getPayReferer() == server.payReferer }
        assertEquals("https://pay.example.test/referer", SwitchVipHelper.getPayReferer())
    }
}
