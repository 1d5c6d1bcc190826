// Stands in for the view accessors that the Kotlin Android Extensions Gradle plugin generates for
// layout nc_activity_take_video (import kotlinx.android.synthetic.main.nc_activity_take_video.*).
// Maven has no such plugin, so this one property, the only one the app uses, is written by hand.
package kotlinx.android.synthetic.main.nc_activity_take_video

/**
 * The camera view of layout nc_activity_take_video, looked up in the activity. Like the generated
 * accessor, it fails if the activity's layout has no such view.
 */
val android.app.Activity.jcameraview: com.cjt2325.cameralibrary.JCameraView
    get() = findViewById<com.cjt2325.cameralibrary.JCameraView>(com.ixnevex.matrixnum.R.id.jcameraview)!!
