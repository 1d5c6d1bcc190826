/*
 * Hosts a full-screen camera view that takes a photo or records a video and returns the file path
 * to the fragment that launched it. Callers use start, whose two flags pick which button modes
 * onCreate gives the view. Videos are saved by the view into the folder from getTargetDir, and
 * recordSuccess asks the media scanner to index them. Photos come back as a bitmap that
 * captureSuccess compresses to JPEG in that same folder. Both paths store the result under one
 * extra that obtain reads, and isPicture tells them apart by the ".jpg" substring.
 */
package com.ixnevex.matrixnum.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.cjt2325.cameralibrary.JCameraView
import com.cjt2325.cameralibrary.listener.ClickListener
import com.cjt2325.cameralibrary.listener.ErrorListener
import com.cjt2325.cameralibrary.listener.JCameraListener
import com.ixnevex.matrixnum.R
import com.ixnevex.matrixnum.view.LoadingDialog
import kotlinx.android.synthetic.main.nc_activity_take_video.*
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale

class TakeVideoActivity : AppCompatActivity(), JCameraListener {

    private val mLoadingDialog: LoadingDialog by lazy {
        LoadingDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lays the content out beneath the status and navigation bars and hides both; the sticky
        // immersive flag makes bars that are swiped in hide again by themselves.
        window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setContentView(R.layout.nc_activity_take_video)
        // Both extras default to true, so a missing intent or extra enables both modes.
        val canRecord = intent?.getBooleanExtra("can_record", true) ?: true
        val canTake = intent?.getBooleanExtra("can_take", true) ?: true
        // Only the cases with exactly one flag off restrict the button; with both flags false,
        // control falls to the else branch and gives BUTTON_STATE_BOTH.
        val features = if (canRecord && !canTake) {
            jcameraview.setTip("长按摄像")
            JCameraView.BUTTON_STATE_ONLY_RECORDER
        } else if (!canRecord && canTake) {
            jcameraview.setTip("轻触拍照")
            JCameraView.BUTTON_STATE_ONLY_CAPTURE
        } else {
            jcameraview.setTip("轻触拍照，长按摄像")
            JCameraView.BUTTON_STATE_BOTH
        }

        jcameraview.apply {
            setSaveVideoPath(getTargetDir())
            setFeatures(features)
            setMediaQuality(1600000)
            // Either error finishes without calling setResult, so the caller gets RESULT_CANCELED.
            setErrorLisenter(object : ErrorListener {
                override fun AudioPermissionError() {
                    toast("权限被拒绝")
                    finish()
                }

                override fun onError() {
                    toast("录制失败")
                    finish()
                }
            })
            setJCameraLisenter(this@TakeVideoActivity)
            setLeftClickListener(object : ClickListener {
                override fun onClick() {
                    onBackPressed()
                }
            })
        }

    }

    override fun onResume() {
        super.onResume()
        // Resume and pause are passed on so the view's state follows the activity's.
        jcameraview.onResume()
    }

    override fun onPause() {
        super.onPause()
        jcameraview.onPause()
    }


    /**
     * Uses a Camera folder under the public pictures directory when external storage is mounted,
     * and falls back to DCIM under the app's files directory otherwise or when that call returns
     * null. It runs on each capture, so a deleted folder is created again.
     */
    private fun getTargetDir(): String {
        val sdCardExist = TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)
        val dir = if (sdCardExist) {
            Environment.getExternalStoragePublicDirectory(PICTURES_PATH)?.let { File(it, "Camera") }
                ?: File(filesDir, "DCIM")
        } else {
            File(filesDir, "DCIM")
        }

        if (!dir.exists()) {
            dir.mkdirs()
        }

        return dir.absolutePath
    }

    companion object {

        private const val VIDEO_PHOTO = "video_photo"
        private const val VIDEO_THUMBNAIL = "video_thumbnail"
        private const val PICTURE_FILE_TYPE = ".jpg"
        private val PICTURES_PATH = Environment.DIRECTORY_PICTURES

        @JvmStatic
        fun start(fragment: Fragment, requestCode: Int, canRecord: Boolean = true, canTake: Boolean = true) {
            val intent = Intent(fragment.activity, TakeVideoActivity::class.java)
            intent.putExtra("can_record", canRecord)
            intent.putExtra("can_take", canTake)
            fragment.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun isPicture(path: String?) = path?.contains(PICTURE_FILE_TYPE) == true

        @JvmStatic
        fun obtain(data: Intent?) = data?.getStringExtra(VIDEO_PHOTO)

        @JvmStatic
        fun obtainThumbnail(data: Intent?) = data?.getStringExtra(VIDEO_THUMBNAIL) ?: ""

    }

    override fun recordSuccess(url: String?, firstFrame: Bitmap?) {
        if (url != null) {
            // The scan broadcast is sent only for a non-null path, so the new video can show up in
            // galleries.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(File(url))
            sendBroadcast(intent)
        }

        Log.e("TAGTAG", "URL $url")
        val resultIntent = Intent()
        // RESULT_OK is set even when url is null, and obtain then returns null.
        resultIntent.putExtra(VIDEO_PHOTO, url)
        setResult(Activity.RESULT_OK, resultIntent)
        onBackPressed()
    }

    override fun captureSuccess(bitmap: Bitmap) {
        val time = System.currentTimeMillis()
        // The pattern gives 17 digits down to the millisecond, so names sort by capture time.
        val format = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINESE)
        val fileName = format.format(time)
        val path = getTargetDir() + "/" + fileName + PICTURE_FILE_TYPE
        val file = File(path)
        try {
            mLoadingDialog.show()
            // use closes the stream even if compress throws; 70 is the JPEG quality on the 0 to
            // 100 scale.
            FileOutputStream(file).use { fileOutputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream)
                fileOutputStream.flush()
            }
            val intent = Intent()
            intent.putExtra(VIDEO_PHOTO, path)
            setResult(Activity.RESULT_OK, intent)
        } catch (e: Exception) {
            toast("保存失败")
            e.printStackTrace()
        } finally {
            mLoadingDialog.dismiss()
        }

        // Runs after success and failure alike; after a failure no result was set.
        onBackPressed()
    }


    private fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        // Reading isShowing creates the lazy dialog if it was never used; a dialog still showing
        // is dismissed before the window goes away.
        if (mLoadingDialog.isShowing) {
            mLoadingDialog.dismiss()
        }
        super.onDestroy()
    }

}
