/*
 * Records multi-section short videos with a camera preview, live face-beauty filtering and a saved
 * result, then hands the file to a trim screen. onCreate finds the views, shows a thumbnail of the
 * first existing gallery video, builds every recorder setting and calls prepare, then wires the
 * buttons. A long press on the start button begins a section; the finish callback ends it and asks
 * the recorder to join all sections into Config.RECORD_FILE_PATH. The join reports through the
 * save callbacks, which reveal the delete/next panel. Two parallel stacks keep running duration
 * totals per section, pushed on section end and popped when the recorder reports a section
 * removed.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraPreviewListener;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting;
import com.qiniu.pili.droid.shortvideo.PLFocusListener;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.Config;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.CircleButtonView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 七牛短视频录制控制
 */
public class CreateShortVideoActivity extends AppCompatActivity implements PLRecordStateListener, PLFocusListener, PLVideoFilterListener, PLCameraPreviewListener, PLVideoSaveListener {

    private static final String TAG = "CreateShortVideo";

    private GLSurfaceView glSurfaceView;
    private PLShortVideoRecorder mShortVideoRecorder;
    private PLCameraSetting cameraSetting;
    private PLMicrophoneSetting microphoneSetting;
    private PLVideoEncodeSetting videoEncodeSetting;
    private PLAudioEncodeSetting audioEncodeSetting;
    private PLRecordSetting recordSetting;
    private LinearLayout mLinearFinish;
    private ImageView imageVideo;
    private PLFaceBeautySetting faceBeautySetting;
    /**
     * Playback speed factor; recorded wall-clock time is divided by it to get output duration, so
     * 2.0 turns 4000 ms of capture into 2000 ms of video.
     */
    private double mRecordSpeed = 1.0;
    /**
     * Wall-clock start of the current section in ms; 0 means no section is open, which the finish
     * handler checks before ending one.
     */
    private long mSectionBeginTSMs;
    /**
     * Cumulative wall-clock ms at the end of each finished section, so the top is always the
     * running total rather than one section's length.
     */
    private Stack<Long> mDurationRecordStack = new Stack<>();
    /**
     * Cumulative output duration in ms after speed scaling, kept in step with
     * mDurationRecordStack: both are pushed together and popped together.
     */
    private Stack<Double> mDurationVideoStack = new Stack<>();
    /**
     * Latest raw preview frame from onPreviewFrame; cleared when the GL surface is destroyed.
     */
    private byte[] mCameraData;
    /**
     * 0 tracks the back camera and 1 the front; it starts at 0 to match the back camera chosen in
     * cameraSettting.
     */
    private int mCameraId;
    private CircleButtonView btnStart;
    private PopupWindow popupWindow;
    private float mopi = 0.5f;//磨皮
    private float meibai = 0.5f;//美白
    private float hongrun = 0.5f;//红润
    private int recordTime = 60; //录制多长的视频，

    /**
     * Views must be looked up before getFirstVideo and cameraSettting, since the first loads into
     * imageVideo and the second passes glSurfaceView to the recorder's prepare.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_create_short_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        glSurfaceView = findViewById(R.id.glsurface);
        btnStart = findViewById(R.id.btn_start);
        mLinearFinish = findViewById(R.id.linear_finish);
        imageVideo = findViewById(R.id.image_video);

        getFirstVideo();
        cameraSettting();
        setListener();

    }

    /**
     * Queries the external video store with no projection, filter or sort order, so rows come in
     * the provider's default order; the first row whose path is non-empty and exists on disk is
     * loaded by Glide as a thumbnail. With no match, imageVideo keeps whatever the layout gives
     * it.
     */
    private void getFirstVideo() {
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                if (!TextUtils.isEmpty(videoPath)) {
                    File file = new File(videoPath);
                    if (file.exists()) {
                        Glide.with(this).load(videoPath).into(imageVideo);
                        break;//加载出来第一个即可。
                    }
                }
            }
            // Closed on both paths, after a break or after the last row, so the cursor is always
            // released.
            cursor.close();
        }
    }

    /**
     * Wires every control; the handlers only use mShortVideoRecorder when they fire, so it exists
     * by then because cameraSettting runs before this in onCreate.
     */
    private void setListener() {
        btnStart.setOnLongClickListener(new CircleButtonView.OnLongClickListener() {
            @Override
            public void onLongClick() {
                beginSectionInternal();
                UITools.toastShowLong(CreateShortVideoActivity.this, "开始录制");
            }

            @Override
            public void onNoMinRecord(int currentTime) {
            }

            @Override
            public void onRecordFinishedListener() {
                // Ends here when beginSection failed or no section was started, so no duration is
                // pushed and no concat is attempted.
                if (mSectionBeginTSMs == 0) {
                    return;
                }
                endSectionInternal();
                UITools.toastShowLong(CreateShortVideoActivity.this, "录制结束");
                //录制完成的回调....
                mShortVideoRecorder.concatSections(CreateShortVideoActivity.this);
            }
        });
        // Toggles between back and front using mCameraId as the only record of the current side;
        // e.g. starting at 0 the first tap sets 1 and switches to the front camera.
        findViewById(R.id.tv_camera).setOnClickListener(v -> {
            if (mCameraId == 1) {
                mCameraId = 0;
                mShortVideoRecorder.switchCamera(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK);
            } else {
                mCameraId = 1;
                mShortVideoRecorder.switchCamera(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT);
            }
        });
        findViewById(R.id.image_close).setOnClickListener(v -> {
            finish();
        });
        // Deletes the joined result file and hides the finish panel only when the delete succeeds;
        // section durations in the stacks are left untouched.
        findViewById(R.id.btn_delet).setOnClickListener(v -> {
            File file = new File(Config.RECORD_FILE_PATH);
            if (file.exists()) {
                if (file.delete()) {
                    UITools.toastShowLong(this, "已删除");
                    mLinearFinish.setVisibility(View.GONE);
                } else {
                    UITools.toastShowLong(this, "删除失败");
                }
            } else {
                UITools.toastShowLong(this, "视频路径不存在");
            }
        });
        // Passes the fixed output path to the trim screen under the key extra_result_video_uri and
        // closes this screen.
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            Intent intent = new Intent(this, VideoTrimActivity.class);
            intent.putExtra("extra_result_video_uri", Config.RECORD_FILE_PATH);
            startActivity(intent);
            finish();
        });
        // Opens the Matisse picker for one video; the type=create pair and the target class are
        // handed to the picker, which is set to go on to VideoTrimActivity.
        findViewById(R.id.linear_upload).setOnClickListener(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("type", "create");
            Matisse.from(this)
                    .choose(MimeType.ofVideo())
                    .showSingleMediaType(true)
                    .theme(R.style.Matisse_Dracula_ixnevex)
                    .countable(false)
                    .maxSelectable(1)
                    .imageEngine(new GlideEngine())
                    .setTurnToClass("com.ixnevex.matrixnum.ui.activity.VideoTrimActivity")
                    .setKeyValues(map)
                    .forResult(100);
        });
        findViewById(R.id.tv_beauty).setOnClickListener(v -> {
            showPopupWindows();
        });
    }


    /**
     * All setting objects must be filled in before prepare, which takes them together with the
     * preview surface; listeners and speed are attached afterwards.
     */
    private void cameraSettting() {
        //init stream ，获得当前的实例
        mShortVideoRecorder = new PLShortVideoRecorder();
        //指定当前所用的摄像头id
        cameraSetting = new PLCameraSetting();
        PLCameraSetting.CAMERA_FACING_ID cameraFacingId = PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        cameraSetting.setCameraId(cameraFacingId);

        cameraSetting.setCameraPreviewSizeRatio(PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_4_3);
        //设置camera采样尺寸 ，4to3 480 16to9 360
        cameraSetting.setCameraPreviewSizeLevel(PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_480P);
        // Set the microphone source.   配制麦克风的配制
        microphoneSetting = new PLMicrophoneSetting();
        // Mono capture here matches the single channel set on the audio encoder below.
        microphoneSetting.setChannelConfig(AudioFormat.CHANNEL_IN_MONO);
        // Set the video encoding configuration.    编码配制
        videoEncodeSetting = new PLVideoEncodeSetting(this);

        videoEncodeSetting.setEncodingSizeLevel(PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_480P_1);
        // 1024 * 1000 gives 1,024,000 bits per second.
        videoEncodeSetting.setEncodingBitrate(1024 * 1000);
        videoEncodeSetting.setHWCodecEnabled(true);
        videoEncodeSetting.setConstFrameRateEnabled(true);
        // Set the audio encoding configuration.   编码配制
        audioEncodeSetting = new PLAudioEncodeSetting();
        audioEncodeSetting.setHWCodecEnabled(true);
        audioEncodeSetting.setChannels(1);
        // Set the recording configuration.   录制配制
        recordSetting = new PLRecordSetting();
        // recordTime is in seconds and the recorder takes ms, so 60 becomes 60000.
        recordSetting.setMaxRecordDuration(recordTime * 1000);
        recordSetting.setRecordSpeedVariable(true);
        recordSetting.setVideoCacheDir(Config.VIDEO_STORAGE_DIR);                             //视频缓存目录
        recordSetting.setVideoFilepath(Config.RECORD_FILE_PATH);                              //录制完成的视频文件地址
        // 磨皮美白等美颜效果配制
        faceBeautySetting = new PLFaceBeautySetting(mopi/*磨皮*/, meibai/*美白*/, hongrun/*红润*/);
        // Beauty starts from mopi, meibai and hongrun, all 0.5 by default; later changes go
        // through updateBeauty.
        mShortVideoRecorder.prepare(glSurfaceView, cameraSetting, microphoneSetting, videoEncodeSetting, audioEncodeSetting, faceBeautySetting/*美颜*/, recordSetting);
        // Set the recorder state listener.  录制状态的监听
        mShortVideoRecorder.setRecordStateListener(this);
        // Set the focus listener. 点击屏幕时的监听
        mShortVideoRecorder.setFocusListener(this);
        // Set the video filter listener
        mShortVideoRecorder.setVideoFilterListener(this);
        // Set the camera preview listener
        mShortVideoRecorder.setCameraPreviewListener(this);
        // Set the video recording speed
        mShortVideoRecorder.setRecordSpeed(mRecordSpeed);
    }

    // 开始录制方法
    private void beginSectionInternal() {
        // On failure the start timestamp is reset to 0 so the finish handler skips
        // endSectionInternal and concatSections.
        if (!mShortVideoRecorder.beginSection()) {
            UITools.toastShowLong(this, "无法开始视频段录制");
            mSectionBeginTSMs = 0;
            return;
        } else {
            mSectionBeginTSMs = System.currentTimeMillis();
        }
    }

    // 结束录制方法
    private void endSectionInternal() {
        // Pushes running totals, not per-section lengths: e.g. sections of 4000 ms then 3000 ms at
        // speed 1.0 leave tops of 4000 then 7000 on both stacks; at speed 2.0 the video stack
        // would read 2000 then 3500.
        long curTime = System.currentTimeMillis();
        long recordDuration = curTime - mSectionBeginTSMs;
        long recordDurationTotal = recordDuration + (mDurationRecordStack.isEmpty() ? 0 : mDurationRecordStack.peek());

        double videoDuration = recordDuration / mRecordSpeed;
        double videoDurationTotal = videoDuration + (mDurationVideoStack.isEmpty() ? 0 : mDurationVideoStack.peek());

        mDurationRecordStack.push(new Long(recordDurationTotal));
        mDurationVideoStack.push(new Double(videoDurationTotal));
        // Cleared before endSection so a repeated finish event cannot end the same section twice.
        mSectionBeginTSMs = 0;
        mShortVideoRecorder.endSection();
    }

    /**
     * Recorder preview follows the activity lifecycle: resumed here, paused in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mShortVideoRecorder.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mShortVideoRecorder.pause();
    }

    /**
     * Removes any pending auto-dismiss so the runnable cannot run after destruction, dismisses a
     * showing popup, then releases the recorder.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler1.removeCallbacks(runnable);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        mShortVideoRecorder.destroy();
    }

    @Override
    public void onReady() {
        Log.i(TAG, "onReady");
        // Hands the toast to the UI thread so it works whichever thread the recorder calls from;
        // the same pattern is used in onRecordCompleted and the save callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UITools.toastShowLong(CreateShortVideoActivity.this, "可以开始拍摄咯");
            }
        });
    }

    @Override
    public void onError(int i) {
        Log.i(TAG, "onError : " + i);
    }

    @Override
    public void onDurationTooShort() {
    }

    @Override
    public void onRecordStarted() {
    }

    @Override
    public void onSectionRecording(long l, long l1, int i) {
    }

    @Override
    public void onRecordStopped() {
        Log.i(TAG, "结束录制");
    }

    /**
     * Derives the output length so far as incDuration divided by speed plus the previous
     * cumulative total, capped at the max record duration, and logs it; e.g. 2000 at speed 1.0
     * after a 4000 top gives 6000, and a sum above 60000 logs 60000.
     */
    @Override
    public void onSectionIncreased(long incDuration/*片断增加的时长*/, long totalDuration/*总共的时长*/, int sectionCount) {
        double videoDuration = mDurationVideoStack.isEmpty() ? 0 : mDurationVideoStack.peek(); // 上一个的时长

        double videoSectionDuration = incDuration / mRecordSpeed + videoDuration;
        videoSectionDuration = videoSectionDuration >= recordSetting.getMaxRecordDuration() ? recordSetting.getMaxRecordDuration() : videoSectionDuration;
        Log.d(TAG, "videoSectionDuration: " + videoSectionDuration + "; incDuration: " + incDuration);
    }


    /**
     * Drops the newest running total from both stacks so each top again reflects the sections
     * still kept; e.g. tops of 7000 then 4000 leave 4000 after one removal. Empty checks keep a
     * removal with no recorded totals from throwing.
     */
    @Override
    public void onSectionDecreased(long decDuration, long totalDuration, int sectionCount) {

        double videoDuration = 0;

        if (!mDurationVideoStack.isEmpty()) {
            mDurationVideoStack.pop();
        }
        if (!mDurationRecordStack.isEmpty()) {
            mDurationRecordStack.pop();
        }
        if (!mDurationVideoStack.isEmpty()) {
            videoDuration = mDurationVideoStack.peek();
        }
    }


    @Override
    public void onRecordCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UITools.toastShowLong(CreateShortVideoActivity.this, "已达到拍摄总时长");
            }
        });
    }


    /**
     * Prefers a third camera, then the front, and falls back to the back camera when neither is
     * reported by the recorder.
     */
    private PLCameraSetting.CAMERA_FACING_ID chooseCameraFacingId() {
        if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        }
        return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    @Override
    public void onManualFocusStart(boolean result) {
    }

    @Override
    public void onManualFocusStop(boolean result) {
    }

    @Override
    public void onManualFocusCancel() {
    }

    @Override
    public void onAutoFocusStart() {
    }

    @Override
    public void onAutoFocusStop() {
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceChanged(int i, int i1) {
    }

    @Override
    public void onSurfaceDestroy() {
        mCameraData = null;
    }

    /**
     * Returns the incoming texture id unchanged, so every preview frame is drawn without extra
     * processing.
     */
    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, long timeStampNs, float[] transformMatrix) {
        if (mCameraData == null) {
            return texId;
        }
        return texId;
    }

    /**
     * Keeps a reference to the newest NV21-style preview buffer as passed by the recorder; the
     * frame itself is not modified.
     */
    @Override
    public boolean onPreviewFrame(byte[] data, int width, int height, int rotatedDegrees, int fmt, long tsInNanoTime) {
        mCameraData = data;

        return false /* true: data has been updated */;
    }

    /**
     * Reached after concatSections succeeds; showing mLinearFinish exposes the delete and next
     * buttons that act on the saved file.
     */
    @Override
    public void onSaveVideoSuccess(String path) {
        runOnUiThread(() -> {
            UITools.toastShowLong(this, "保存成功");
            mLinearFinish.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onSaveVideoFailed(int errorCode) {
        runOnUiThread(() -> {
            UITools.toastShowLong(this, "保存失败");
        });

    }

    @Override
    public void onSaveVideoCanceled() {
        Log.i(TAG, "===保存取消==");
    }

    @Override
    public void onProgressUpdate(float percentage) {
        Log.i(TAG, "===保存更新进度==" + percentage);

    }

    /**
     * Reads android.hardware.Camera info for the given id and returns the sensor orientation in
     * degrees (0, 90, 180 or 270).
     */
    public int getCameraOrientation(int cameraid) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraid, info);
        Log.d(TAG, info.orientation + "");
        return info.orientation;
    }

    /**
     * Returns Camera.CameraInfo.facing for the id, which is CAMERA_FACING_BACK or
     * CAMERA_FACING_FRONT from the platform.
     */
    public int getCameraType(int cameraid) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraid, info);
        Log.d(TAG, info.facing + "");
        return info.facing;
    }


    /**
     * 开启pop
     *
     */
    private void showPopupWindows() {
        // Any earlier pending dismiss is cancelled so reopening restarts the timer instead of
        // closing early.
        handler1.removeCallbacks(runnable);  // 把之前的停止删除
        // The popup and its three seekbars are built once and reused; later calls only show it
        // again.
        if (popupWindow == null) {
            View popLayout = LayoutInflater.from(this).inflate(R.layout.matrix_short_beauty_layout, null);
            SeekBar mp_seekbar = popLayout.findViewById(R.id.butif_seekbar);
            SeekBar meibai_seekbar = popLayout.findViewById(R.id.meibai_seekbar);
            SeekBar hr_seekbar = popLayout.findViewById(R.id.hr_seekbar);
            TextView tv_mp_num = popLayout.findViewById(R.id.tv_mp_num);
            TextView tv_mb_num = popLayout.findViewById(R.id.tv_mb_num);
            TextView tv_hr_num = popLayout.findViewById(R.id.tv_hr_num);
            // Fields run from 0 to 1 and seekbars from 0 to 100, so 0.5 becomes progress 50.
            mp_seekbar.setProgress((int) (mopi * 100));
            meibai_seekbar.setProgress((int) (meibai * 100));
            hr_seekbar.setProgress((int) (hongrun * 100));
            tv_mp_num.setText(mopi + "f");
            tv_mb_num.setText(meibai + "f");
            tv_hr_num.setText(hongrun + "f");
            mp_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Progress maps back to a 0 to 1 float, e.g. 73 becomes 0.73; the field and
                    // label update on every move, but the recorder only on release.
                    float f1 = (1.0f * i) / 100;
                    mopi = f1;
                    tv_mp_num.setText(mopi + "f");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Touching a seekbar cancels the pending dismiss so the popup stays open while
                    // dragging.
                    handler1.removeCallbacks(runnable);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // 更新当前设置
                    updateBeauty();
                    // After release the popup closes 3000 ms later unless another touch cancels
                    // it.
                    handler1.postDelayed(runnable, 3000);
                }
            });
            meibai_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    float f1 = (1.0f * i) / 100;
                    meibai = f1;
                    tv_mb_num.setText(meibai + "f");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    handler1.removeCallbacks(runnable);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // 更新当前设置
                    updateBeauty();
                    handler1.postDelayed(runnable, 3000);
                }
            });
            hr_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    float f1 = (1.0f * i) / 100;
                    hongrun = f1;
                    tv_hr_num.setText(hongrun + "f");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    handler1.removeCallbacks(runnable);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // 更新当前设置
                    updateBeauty();
                    handler1.postDelayed(runnable, 3000);
                }
            });

            // Full width, content height; outside touches plus focusable let a tap outside close
            // it before the timer does.
            popupWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //点击外部popueWindow消失
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }

        //在中间显示
        popupWindow.showAtLocation(glSurfaceView, Gravity.CENTER, 0, 0);
        // Each opening schedules a dismiss 5000 ms later, replaced by the 3000 ms timer once a
        // seekbar is released.
        handler1.postDelayed(runnable, 5000);//PopupWindow消失

    }

    // 延时后pop消失
    private Handler handler1 = new Handler();
    /**
     * Only posted after showPopupWindows has created the popup, so popupWindow is set when it
     * runs; the isShowing check covers a popup already closed by an outside tap.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    /**
     * 更新美颜度数
     * 实例化对象就更新了
     */
    private void updateBeauty() {
        // Sends all three current values together, so changing one seekbar also resends the other
        // two unchanged.
        mShortVideoRecorder.updateFaceBeautySetting(new PLFaceBeautySetting(mopi, meibai, hongrun)); // 更新滤镜效果
    }

}
