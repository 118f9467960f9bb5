/*
 * Drives the app from its launch intent under Robolectric, keeping its own stack of activity
 * controllers in place of the system's activity manager. start launches the launcher activity and
 * then alternates settle and show. settle runs the main looper and starts or finishes the
 * activities the app asked for. show prints the shown views that carry an id or text, and writes
 * the top window, plus any showing dialog, to a numbered PNG. Each word picks one view, the
 * nearest clickable ancestor is tapped, and the screen is settled and shown again.
 */
package com.cf.chateva

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cf.stub.server.BackendStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/**
 * The start command (not part of the test run): launches the app as Android would, with the backend stand-in,
 * prints each screen it reaches and writes it as target/app-start-N.png. Words from -Dwords: `agree` taps the consent
 * dialog's agree button, `next` the user guide's next button.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    /**
     * Controllers of launched activities, oldest first; top, settle and show all treat the last
     * entry as the top activity.
     */
    private val stack = ArrayList<ActivityController<out Activity>>()
    /**
     * Picture counter, incremented after each write, so files come out as app-start-0.png,
     * app-start-1.png and so on.
     */
    private var shot = 0

    companion object {
        init { BackendStub.start() } // before Robolectric creates the Application
    }

    @Test fun start() {
        val app = RuntimeEnvironment.getApplication()
        // A device has an Android id; Robolectric's starts without one.
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        // The !! fails at once if the manifest declares no launcher activity.
        launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        settle()
        show()
        // Splits on single spaces and drops blank pieces, so doubled spaces are harmless; without
        // the property the loop runs zero times and only the first screen is shown.
        for (word in System.getProperty("words", "").split(" ").filter { it.isNotBlank() }) {
            println("> $word")
            // For next, the view's left edge on screen must lie within the window's width, so a
            // btn_next on a page scrolled off to the side is not chosen.
            val target = when (word) {
                "agree" -> dialog()?.window?.decorView?.let { find(it) { v -> (v as? TextView)?.text?.toString() == "同意并使用" } }
                "next" -> top()?.window?.decorView?.let { root ->
                    find(root) { v -> idName(v) == "btn_next" && IntArray(2).also { v.getLocationOnScreen(it) }[0] in 0 until root.width }
                }
                else -> null
            }
            if (target == null) { println("  (nothing to tap for '$word' on this screen)"); continue }
            // The match may be a label inside a clickable container, so this walks up the parents
            // to the first clickable view; first throws if none up to the root is clickable.
            generateSequence(target) { it.parent as? View }.first { it.isClickable }.performClick()
            settle()
            show()
        }
    }

    private fun launch(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        // The window manager tells the app its window is visible (Robolectric's doesn't).
        ReflectionHelpers.callInstanceMethod<Any>(controller.get().window.decorView.parent, "dispatchAppVisibility",
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        stack.add(controller)
    }

    private fun top(): Activity? = stack.lastOrNull()?.get()

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Runs the main looper (and its clock) until no activity starts or finishes for a while. */
    private fun settle() {
        // Ends after 40 quiet rounds in a row (2 s of looper time at 50 ms a round) or after 1500
        // rounds (75 s), whichever comes first.
        var quiet = 0
        var rounds = 0
        while (quiet < 40 && rounds++ < 1500) {
            // idleFor moves the looper clock so delayed posts such as timers run; the real sleep
            // gives background threads time to post their results back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
            var changed = false
            // Iterates a copy because launch adds to the stack inside the loop.
            for (c in stack.toList()) {
                val next = shadowOf(c.get()).nextStartedActivity
                if (next != null) {
                    // The starter is paused and stopped unless it is finishing; a finishing one is
                    // destroyed by the loop below.
                    if (!c.get().isFinishing) c.pause().stop()
                    launch(next)
                    changed = true
                }
            }
            // A finished top activity is removed and the one below it is restarted and resumed, as
            // when returning with back.
            for (c in stack.toList()) if (c.get().isFinishing) {
                val wasTop = c === stack.last()
                c.pause().stop().destroy()
                stack.remove(c)
                if (wasTop) stack.lastOrNull()?.restart()?.resume()
                changed = true
            }
            quiet = if (changed) 0 else quiet + 1
        }
    }

    private fun show() {
        val activity = top()
        if (activity == null) { println("(the app closed)"); return }
        println("Screen: ${activity.javaClass.name}")
        val root = activity.window.decorView
        print(root, "  ")
        val d = dialog()
        if (d != null) { println("  Dialog:"); print(d.window!!.decorView, "    ") }
        // The bitmap takes the decor view's laid-out size: 360 by 640 dp at xhdpi (2x) gives 720
        // by 1280 pixels.
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        root.draw(canvas)
        d?.window?.decorView?.let {
            // Dims the screen with black at alpha 100 of 255, then draws the dialog centred: a
            // 600-pixel-wide dialog on a 720-pixel screen starts at x = 60.
            canvas.drawColor(Color.argb(100, 0, 0, 0))
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        val file = File("target/app-start-${shot++}.png")
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (picture: ${file.path})")
    }

    private fun print(v: View, indent: String) {
        // isShown is false under any hidden ancestor, so a hidden subtree is skipped whole; every
        // printed line uses the same indent, so the tree comes out flat.
        if (!v.isShown) return
        val text = (v as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() }
        val id = idName(v)
        if (id != null || text != null) {
            println(indent + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) print(v.getChildAt(i), indent)
    }

    /**
     * runCatching covers ids missing from the resource table, for which getResourceEntryName
     * throws.
     */
    private fun idName(v: View): String? =
        if (v.id == View.NO_ID) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    /**
     * Depth-first with the parent before its children; returns the first shown match, or null.
     */
    private fun find(v: View, test: (View) -> Boolean): View? {
        if (v.isShown && test(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), test)?.let { return it }
        return null
    }
}
