// Stand-in for the Qiniu PLDroid short-video SDK (com.qiniu.pili.droid.shortvideo), which no registry
// serves here (the vendor ships it with native libraries). Camera and encoder are plain.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A section recorder whose camera and encoder are plain: the preview is a dark surface and no
 * frames are captured. It keeps the real recorder's state: prepared, ready after resume, sections
 * begun and ended with their lengths measured by the clock, the section count, and the automatic
 * stop at the maximum duration. Joining the sections reports a failure, as no video was captured.
 * Callbacks arrive on the main thread.
 */
public class PLShortVideoRecorder {

    /** Error code given to onSaveVideoFailed: there is no video track to write. */
    private static final int ERROR_NO_VIDEO_TRACK = 13;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GLSurfaceView mPreview;
    private PLCameraSetting mCameraSetting;
    private PLRecordSetting mRecordSetting;
    private PLFaceBeautySetting mFaceBeautySetting;
    private PLRecordStateListener mStateListener;
    private PLFocusListener mFocusListener;
    private PLVideoFilterListener mFilterListener;
    private PLCameraPreviewListener mPreviewListener;
    private double mSpeed = 1.0;
    private boolean mPrepared;
    private boolean mReady;
    private boolean mRecording;
    private long mSectionBeginMs;
    /** Wall-clock length of each finished section, in ms. */
    private final List<Long> mSections = new ArrayList<>();
    private long mTotalRecordMs;
    /** Length of the resulting video: each section's length divided by its speed. */
    private double mTotalVideoMs;

    private final Runnable mReadyTask = () -> {
        mReady = true;
        if (mStateListener != null) {
            mStateListener.onReady();
        }
    };

    private final Runnable mMaxDurationTask = () -> {
        endSection();
        if (mStateListener != null) {
            mStateListener.onRecordCompleted();
        }
    };

    public PLShortVideoRecorder() {
    }

    /**
     * Takes the settings and the preview surface. The recorder becomes ready after {@link #resume()}.
     */
    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLMicrophoneSetting microphoneSetting,
                        PLVideoEncodeSetting videoEncodeSetting, PLAudioEncodeSetting audioEncodeSetting,
                        PLFaceBeautySetting faceBeautySetting, PLRecordSetting recordSetting) {
        mPreview = preview;
        mCameraSetting = cameraSetting;
        mRecordSetting = recordSetting;
        mFaceBeautySetting = faceBeautySetting;
        // A GLSurfaceView needs a renderer before its surface appears; this one paints the empty
        // preview and tells the filter listener about the surface.
        preview.setEGLContextClientVersion(2);
        preview.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                GLES20.glClearColor(0.12f, 0.12f, 0.12f, 1f);
                if (mFilterListener != null) {
                    mFilterListener.onSurfaceCreated();
                }
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
                if (mFilterListener != null) {
                    mFilterListener.onSurfaceChanged(width, height);
                }
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
        preview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mFilterListener != null) {
                    mFilterListener.onSurfaceDestroy();
                }
            }
        });
        mPrepared = true;
    }

    public void setRecordStateListener(PLRecordStateListener listener) {
        mStateListener = listener;
    }

    public void setFocusListener(PLFocusListener listener) {
        mFocusListener = listener;
    }

    public void setVideoFilterListener(PLVideoFilterListener listener) {
        mFilterListener = listener;
    }

    public void setCameraPreviewListener(PLCameraPreviewListener listener) {
        mPreviewListener = listener;
    }

    /** Speed of the sections begun from now on; only taken when the record setting allows it. */
    public void setRecordSpeed(double speed) {
        if (speed > 0 && mRecordSetting != null && mRecordSetting.isRecordSpeedVariable()) {
            mSpeed = speed;
        }
    }

    /**
     * Starts a section. False when the recorder is not ready, already recording, or the maximum
     * duration is used up.
     */
    public boolean beginSection() {
        if (!mReady || mRecording || mTotalVideoMs >= mRecordSetting.getMaxRecordDuration()) {
            return false;
        }
        long maxMs = mRecordSetting.getMaxRecordDuration();
        mRecording = true;
        mSectionBeginMs = SystemClock.uptimeMillis();
        if (mStateListener != null) {
            mStateListener.onRecordStarted();
        }
        // The video left before the maximum, in wall-clock time at this section's speed.
        mHandler.postDelayed(mMaxDurationTask, (long) Math.ceil((maxMs - mTotalVideoMs) * mSpeed));
        return true;
    }

    /** Ends the current section; false when none is being recorded. */
    public boolean endSection() {
        if (!mRecording) {
            return false;
        }
        mRecording = false;
        mHandler.removeCallbacks(mMaxDurationTask);
        long duration = SystemClock.uptimeMillis() - mSectionBeginMs;
        mSections.add(duration);
        mTotalRecordMs += duration;
        mTotalVideoMs = Math.min(mRecordSetting.getMaxRecordDuration(), mTotalVideoMs + duration / mSpeed);
        if (mStateListener != null) {
            mStateListener.onRecordStopped();
            mStateListener.onSectionIncreased(duration, mTotalRecordMs, mSections.size());
        }
        return true;
    }

    /**
     * Joins the sections into the record setting's file. No encoder writes frames here, so the
     * listener hears that there is no video to save.
     */
    public void concatSections(PLVideoSaveListener listener) {
        mHandler.post(() -> listener.onSaveVideoFailed(ERROR_NO_VIDEO_TRACK));
    }

    public void switchCamera(PLCameraSetting.CAMERA_FACING_ID cameraId) {
        if (mCameraSetting != null) {
            mCameraSetting.setCameraId(cameraId);
        }
    }

    public void updateFaceBeautySetting(PLFaceBeautySetting setting) {
        mFaceBeautySetting = setting;
    }

    /** Opens the (plain) camera and microphone; onReady follows. */
    public void resume() {
        if (!mPrepared) {
            return;
        }
        mPreview.onResume();
        mPreview.requestRender();
        mHandler.removeCallbacks(mReadyTask);
        mHandler.post(mReadyTask);
    }

    /** Closes the camera; a section being recorded ends here. */
    public void pause() {
        if (!mPrepared) {
            return;
        }
        endSection();
        mReady = false;
        mHandler.removeCallbacks(mReadyTask);
        mPreview.onPause();
    }

    public void destroy() {
        mRecording = false;
        mReady = false;
        mPrepared = false;
        mHandler.removeCallbacksAndMessages(null);
        mSections.clear();
        mTotalRecordMs = 0;
        mTotalVideoMs = 0;
        mStateListener = null;
        mFocusListener = null;
        mFilterListener = null;
        mPreviewListener = null;
    }
}
