/*
 * Helpers shared by the Robolectric tests. There is a polling loop that runs the main looper while
 * background work finishes, and a way to answer the media picker with chosen models. There is also
 * a small PNG fixture with known pixels. answerPicker pops the picker request, so the activity
 * must already have started the picker for a result.
 */
package com.welvetix.aipfuj.hzun

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.ui.MediaPickerActivity
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * Runs the main looper (with [step]) until [done] holds or 20 s pass; returns whether it holds.
 * Work on other threads posts back to the main looper, which Robolectric keeps paused.
 */
fun idleUntil(step: () -> Unit = { shadowOf(Looper.getMainLooper()).idle() }, done: () -> Boolean): Boolean {
    // The deadline is wall-clock. Each pass checks done before the deadline, so the state left by
    // the last step is always tested before giving up. One pass costs one step plus 20 ms.
    val end = System.currentTimeMillis() + 20_000
    while (true) {
        if (done()) return true
        if (System.currentTimeMillis() >= end) return false
        step()
        Thread.sleep(20)
    }
}

/** Answers the picker screen [activity] opened last with [models], as the picker does; returns its parameter. */
fun answerPicker(activity: Activity, vararg models: MediaModel): MediaPickerParameter {
    // nextStartedActivityForResult removes the request from the shadow's queue, so a second call
    // would return a later request, not this one.
    val request = shadowOf(activity).nextStartedActivityForResult.intent
    @Suppress("DEPRECATION")
    val parameter = request.getSerializableExtra(MediaPickerActivity.EXTRA_PARAMETER) as MediaPickerParameter
    // receiveResult delivers RESULT_OK to the activity's onActivityResult straight away. The
    // models go under EXTRA_RESULT and the request code is echoed from the parameter.
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
        .putParcelableArrayListExtra(MediaPickerActivity.EXTRA_RESULT, arrayListOf(*models))
        .putExtra(MediaPickerActivity.EXTRA_REQUEST_CODE, parameter.requestCode))
    return parameter
}

/** A 40x30 PNG: grey background with a red square in the middle. */
fun redSquarePicture(): File {
    val image = BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB)
    for (y in 0 until 30) for (x in 0 until 40) {
        // Columns 15..24 and rows 10..19 form a 10x10 square centred in 40x30. For example, pixel
        // (20, 15) is red and (0, 0) is grey.
        image.setRGB(x, y, if (x in 15..24 && y in 10..19) 0xFF0000 else 0x808080)
    }
    // A temp file gives each call its own distinct path.
    return File.createTempFile("picture", ".png").also { ImageIO.write(image, "png", it) }
}
