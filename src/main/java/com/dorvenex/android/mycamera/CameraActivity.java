/*
 * Shows a live camera preview and saves a JPEG whenever the on-screen shutter or the band's camera
 * key fires. The camera is opened in onResume, attached to the preview surface in surfaceCreated
 * and released in onPause. takePhoto refuses to run with no camera or with a shot already in
 * flight (isTaking). Its picture callback passes the bytes to savePhoto and then restarts the
 * preview. Band key presses come in through a WristbandManager callback that is registered in
 * onCreate and unregistered in onDestroy, and they are posted to the UI thread before takePhoto
 * runs.
 */
package com.dorvenex.android.mycamera;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.utility.ToastUtils;
import com.dorvenex.android.wristbanddemo.utility.WristbandManagerCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 我的相机: camera preview; the shutter button or the band's camera key (onTakePhotoRsp) takes a
 * photo, saved as a JPEG in the app's pictures folder.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
    private static final boolean D = true;
    private static final String TAG = "CameraActivity";

    private Camera mCamera;
    /**
     * True from takePicture until its picture callback runs or the activity pauses; any shutter
     * press or band key press in that window is dropped.
     */
    private boolean isTaking;
    private WristbandManager mWristbandManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        mWristbandManager = WristbandManager.getInstance();
        // Stays registered from here to onDestroy, so band key presses still arrive while the
        // screen is paused; takePhoto then returns early because mCamera is null.
        mWristbandManager.registerCallback(mWristbandManagerCallback);
        ((SurfaceView) findViewById(R.id.svCameraPreview)).getHolder().addCallback(this);
        findViewById(R.id.ivCameraBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ivCameraTake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws a RuntimeException when the camera cannot be opened and returns
            // null when there is no back-facing camera; both cases end in the null check below and
            // a toast.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "camera not opened", e);
        }
        if (mCamera == null) {
            ToastUtils.getInstance().showToast(getString(R.string.camera_open_fail));
            return;
        }
        mCamera.startPreview();
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // Cleared so that a picture callback cut off by the release cannot leave the shutter
        // locked after the screen resumes.
        isTaking = false;
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Log.e(TAG, "preview display", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void takePhoto() {
        if (mCamera == null || isTaking) {
            return;
        }
        isTaking = true;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Reset before saving, so the next shot is allowed even if the save fails.
                isTaking = false;
                File file = savePhoto(data);
                if (file != null) {
                    ToastUtils.getInstance().showToast(getString(R.string.camera_saved, file.getName()));
                }
                // The preview stops once a picture is taken, so it is restarted here, but only if
                // onPause has not released the camera in the meantime.
                if (mCamera != null) {
                    mCamera.startPreview();
                }
            }
        });
    }

    private File savePhoto(byte[] data) {
        // This is the app's own pictures folder on external storage; it is null when that storage
        // is unavailable, and then a Pictures folder under internal files is used instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        // The milliseconds in the name keep two shots taken in the same second apart, and
        // Locale.US keeps the digits ASCII whatever the device language.
        File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            if (D) Log.d(TAG, "photo saved: " + file);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "photo not saved", e);
            // A null return means no toast is shown; the error is only logged.
            return null;
        }
    }


    WristbandManagerCallback mWristbandManagerCallback = new WristbandManagerCallback() {
        // the band's camera key
        @Override
        public void onTakePhotoRsp() {
            // Posted to the UI thread so that takePhoto runs on the same thread as the shutter
            // button and the lifecycle methods that change mCamera and isTaking.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    takePhoto();
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        mWristbandManager.unRegisterCallback(mWristbandManagerCallback);
        super.onDestroy();
    }
}
