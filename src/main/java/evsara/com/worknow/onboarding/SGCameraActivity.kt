/*
 * Runs the video capture flow: it asks for camera and microphone permission, then swaps fragments
 * in frag_container between the camera screen and a video preview. Callers launch it through
 * startForVideo and receive the recorded file's path under EXT_FILE_PATH when the user accepts.
 * mFile holds the latest recording from onVideoRecorded until the accept or dismiss callback, and
 * the preview reads it back through videoPath.
 */
package evsara.com.worknow.onboarding

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.otaliastudios.cameraview.SessionType
import com.evsara.sgcore.util.Toaster

import java.io.File

import evsara.com.worknow.R

private const val EXT_CAMERA_MODE = "camera_mode"
private const val REQUEST_CAMERA_PERMISSIONS = 9999

class SGCameraActivity : AppCompatActivity(), SGCameraListener, SGVideoPreviewListener {

  companion object {
    const val EXT_FILE_PATH = "file_path"

    fun startForVideo(caller: Activity, requestCode: Int) {
      val intent = Intent(caller, SGCameraActivity::class.java)
      intent.putExtra(EXT_CAMERA_MODE, SessionType.VIDEO)
      caller.startActivityForResult(intent, requestCode)
    }
  }

  private lateinit var mCameraSessionType: SessionType
  private var mFile: File? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_sg_camera)
    // The cast needs the extra that startForVideo puts in the intent, and fails if the activity is
    // launched without it.
    mCameraSessionType = getIntent().getSerializableExtra(EXT_CAMERA_MODE) as SessionType

    // Runs on every creation, and the first camera fragment is shown only from the permission
    // result.
    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), REQUEST_CAMERA_PERMISSIONS)
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // An empty result array means the request was interrupted, so it does not count as granted.
    val allGood = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    if (allGood) {
      showCamera()
    } else {
      Toaster.l(this, getString(R.string.lightbulb_video_permissions_error))
      // Finishing without setResult leaves the caller with a cancelled result.
      finish()
    }
  }

  override fun onVideoRecorded(file: File?) {
    mFile = file
    val fragment = SGVideoPreviewFragment()
    supportFragmentManager.beginTransaction().replace(R.id.frag_container, fragment).commit()
  }

  override val videoPath: String get() {
    // Falls back to an empty string when nothing has been recorded yet.
    return mFile?.absolutePath ?: ""
  }

  override fun onVideoAccepted() {
    val returnIntent = Intent()
    returnIntent.putExtra(EXT_FILE_PATH, videoPath)
    setResult(Activity.RESULT_OK, returnIntent)
    finish()
  }

  override fun onVideoDismissed() {
    // Removes the rejected recording from disk before the camera is shown again, though mFile
    // still refers to it until the next recording.
    mFile?.delete()
    showCamera()
  }

  private fun showCamera() {
    val fragment = SGCameraFragment.newInstance()
    supportFragmentManager.beginTransaction().replace(R.id.frag_container, fragment).commit()
  }
}
