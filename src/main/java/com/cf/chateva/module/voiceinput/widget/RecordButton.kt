/*
 * A press passes the enabled, permission and host checks, then startRecord creates a MediaRecorder
 * writing AAC in MPEG-4 to a timestamped cache file. A non-null recorder marks a recording in
 * progress. stopRecord clears it, releases it, then either deletes the file and calls onCancel, or
 * passes the path and elapsed milliseconds to onFinishedRecord. Moves only update the canceled
 * flag that the release reads.
 */
package com.cf.chateva.module.voiceinput.widget

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaRecorder
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import android.widget.Toast
import java.io.File

/**
 * Hold to talk: records from the microphone into a file while pressed; releasing sends it,
 * sliding up out of the button cancels.
 */
class RecordButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface OnRecordListener {
        fun onStartRecord()
        fun isHostActive(): Boolean
        fun onFinishedRecord(audioPath: String?, time: Int)
        fun onCancel()
    }

    private var disableToastText: String? = null
    private var checkPermissionCallback: (() -> Boolean)? = null
    private var onRecordListener: OnRecordListener? = null
    private var recorder: MediaRecorder? = null
    private var startTime = 0L
    private var canceled = false

    /** The file of the current (or last) recording. */
    var outputFile: File? = null
        private set

    fun setDisableToastText(text: String) {
        disableToastText = text
    }

    fun setCheckPermissionCallback(callback: () -> Boolean) {
        checkPermissionCallback = callback
    }

    fun setOnRecordListener(listener: OnRecordListener) {
        onRecordListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (!isEnabled) {
                    disableToastText?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
                    return true
                }
                // A null callback or listener counts as allowed, since null == false is false. A
                // refused press is still consumed.
                if (checkPermissionCallback?.invoke() == false || onRecordListener?.isHostActive() == false) {
                    return true
                }
                startRecord()
            }
            // y is relative to the button, so y of -5 means the finger is above it; moving back
            // inside clears the flag before release.
            MotionEvent.ACTION_MOVE -> canceled = event.y < 0
            MotionEvent.ACTION_UP -> stopRecord(canceled)
            MotionEvent.ACTION_CANCEL -> stopRecord(true)
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true
    }

    private fun startRecord() {
        val file = File(context.cacheDir, "record_${System.currentTimeMillis()}.m4a")
        val mediaRecorder = MediaRecorder()
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            e.printStackTrace()
            mediaRecorder.release()
            return
        }
        recorder = mediaRecorder
        outputFile = file
        canceled = false
        isPressed = true
        // Uptime gives the duration: pressed at 10,000 and released at 12,500 yields 2,500 ms.
        startTime = SystemClock.uptimeMillis()
        onRecordListener?.onStartRecord()
    }

    private fun stopRecord(cancel: Boolean) {
        // Nothing to stop when the press was refused or setup failed.
        val mediaRecorder = recorder ?: return
        recorder = null
        isPressed = false
        try {
            // stop can throw, for instance when released before any audio arrives. The error is
            // only logged, and the file still goes to onFinishedRecord unless canceled.
            mediaRecorder.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mediaRecorder.release()
        if (cancel) {
            outputFile?.delete()
            onRecordListener?.onCancel()
        } else {
            onRecordListener?.onFinishedRecord(outputFile?.absolutePath, (SystemClock.uptimeMillis() - startTime).toInt())
        }
    }
}
