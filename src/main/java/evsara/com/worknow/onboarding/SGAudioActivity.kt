/*
 * Hosts a two-step audio capture. It asks for microphone and storage permission, then places a
 * recording fragment in one container. When a recording arrives through onAudioRecorded, it swaps
 * in a preview fragment. From there it either returns the file path to the caller or deletes the
 * file and goes back to recording. The resumed and pending flags together keep fragment
 * transactions out of the paused state, since the permission result can arrive before onResume.
 */
package evsara.com.worknow.onboarding

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.evsara.sgcore.util.Toaster
import evsara.com.worknow.R
import timber.log.Timber
import java.io.File

private const val REQUEST_AUDIO_PERMISSION = 9998

/**
 * This is the main audio activity, it essentially delegates all work to the fragments.
 */
class SGAudioActivity : AppCompatActivity(), SGAudioListener, SGAudioPreviewListener {

    /**
     * The latest recording, set by onAudioRecorded, read by getAudioPath and deleted when the user
     * dismisses it.
     */
    private var mFile: File? = null
    private var isActivityResumed = false
    /**
     * Set when permission is granted while the activity is paused, so that onResume shows the
     * recording view instead.
     */
    private var isPreRecordViewPending = false

    companion object {

        /**
         * When the user accepts a recording, the caller gets it back in onActivityResult as a path
         * under EXT_FILE_PATH.
         */
        fun startForAudio(caller: Activity, requestCode: Int) {
            val intent = Intent(caller, SGAudioActivity::class.java)
            caller.startActivityForResult(intent, requestCode)
        }

        /** Use this extra to get the path. */
        const val EXT_FILE_PATH: String = "file_path"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sg_audio)

        ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_AUDIO_PERMISSION)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array means the request was interrupted, so it does not count as granted.
        var permissionGranted = grantResults.isNotEmpty()
        // A single denial ends the loop with false, so every requested permission must be granted.
        for (grantResult in grantResults) {
            permissionGranted = grantResult == PackageManager.PERMISSION_GRANTED

            if (!permissionGranted) {
                break
            }
        }

        if (permissionGranted) {
            if (isActivityResumed) showAudioPreRecordView() else isPreRecordViewPending = true
        } else {
            Toaster.l(this@SGAudioActivity, getString(R.string.lightbulb_video_permissions_error))
            finish()
        }
    }

    override fun onAudioRecorded(file: File) {
        mFile = file

        // MediaPlayer.create gives null when the file cannot be opened as media. A zero duration,
        // such as from a stop right after start, also counts as a failed recording.
        val mediaPlayer: MediaPlayer? = MediaPlayer.create(this, Uri.fromFile(file))
        val duration = mediaPlayer?.duration ?: 0
        mediaPlayer?.release()
        if (mediaPlayer != null && duration > 0) {
            showAudioPostRecordedView()
        } else {
            Timber.e(getString(R.string.logging_audio_recording_file_not_found))
            Toaster.l(this, getString(R.string.audio_recording_error))
            onAudioDismissed()
        }
    }

    override fun getAudioPath(): String {
        return this.mFile?.absolutePath ?: ""
    }

    override fun onAudioAccepted() {
        val intent = Intent()
        intent.putExtra(EXT_FILE_PATH, getAudioPath())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * This is also the failure path from onAudioRecorded, so the user lands back on a fresh
     * recording fragment.
     */
    override fun onAudioDismissed() {
        mFile?.delete()
        showAudioPreRecordView()
    }

    private fun showAudioPreRecordView() {
        // A fragment commit after the state is saved would throw, so the view is skipped while the
        // activity is paused or closing.
        if (!isActivityResumed
                || isFinishing
                || isDestroyed) {
            return
        }

        val fragment = SGAudioFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(R.id.activity_sg_audio_frag_container,
                fragment).commit()
    }

    private fun showAudioPostRecordedView() {
        if (!isActivityResumed
                || isFinishing
                || isDestroyed) {
            return
        }

        val fragment = SGAudioPreviewFragment()
        supportFragmentManager.beginTransaction().replace(
                R.id.activity_sg_audio_frag_container,
                fragment).commit()
    }

    override fun onBackPressed() {
        // The current fragment acts first, so a recording in progress is stopped and handed over
        // before the activity closes. The replace transactions use no back stack, so super then
        // finishes the activity.
        val frag: Fragment? = supportFragmentManager.findFragmentById(R.id.activity_sg_audio_frag_container)
        (frag as? OnBackPressedListener)?.onBackPressed()

        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        isActivityResumed = true
        if (isPreRecordViewPending) {
            isPreRecordViewPending = false
            showAudioPreRecordView()
        }
    }

    override fun onPause() {
        super.onPause()
        isActivityResumed = false
    }
}
