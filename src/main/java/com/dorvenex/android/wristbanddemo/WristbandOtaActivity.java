/*
 * Lets the user pick a firmware file and download it through OtaFtpDialog. The file is then read
 * whole into memory and handed to WristbandManager.startOta on a worker thread. Progress reports
 * and the final result are posted to the UI thread, which updates the bar, the status text and the
 * start button. While an update runs, isInOta blocks picking another file and the back button. It
 * is cleared when startOta returns or when the band disconnects, and a disconnect also closes the
 * screen. Swipe-back is switched off in every state.
 */
package com.dorvenex.android.wristbanddemo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.utility.OtaFtpDialog;
import com.dorvenex.android.wristbanddemo.utility.ToastUtils;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.utility.WristbandManagerCallback;
import com.dorvenex.android.wristbanddemo.view.SwipeBackActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 固件升级: the firmware file is chosen and downloaded from the FTP server with OtaFtpDialog, then
 * sent to the band with WristbandManager.startOta, with progress.
 */
public class WristbandOtaActivity extends SwipeBackActivity {
    private static final boolean D = true;
    private static final String TAG = "WristbandOtaActivity";

    private TextView mtvOtaFileName, mtvOtaStatus;
    private ProgressBar mpbOtaProgress;
    private Button mbtnOtaStart;
    private WristbandManager mWristbandManager;
    private String mFilePath;
    /**
     * Read and written only on the UI thread; the worker thread changes it through runOnUiThread.
     */
    private boolean isInOta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wristband_ota);
        mWristbandManager = WristbandManager.getInstance();
        mWristbandManager.registerCallback(mWristbandManagerCallback);
        mtvOtaFileName = (TextView) findViewById(R.id.tvOtaFileName);
        mtvOtaStatus = (TextView) findViewById(R.id.tvOtaStatus);
        mpbOtaProgress = (ProgressBar) findViewById(R.id.pbOtaProgress);
        mbtnOtaStart = (Button) findViewById(R.id.btnOtaStart);

        findViewById(R.id.ivOtaBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.rlOtaSelectFile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInOta) {
                    return;
                }
                OtaFtpDialog.createDialog(WristbandOtaActivity.this, 0, new OtaFtpDialog.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(String downloadedFilePath) {
                        if (D) Log.d(TAG, "onDownloadSuccess: " + downloadedFilePath);
                        mFilePath = downloadedFilePath;
                        mtvOtaFileName.setText(new File(downloadedFilePath).getName());
                        // mFilePath is set before the button is enabled, so startOta reads the
                        // file that was downloaded last.
                        mbtnOtaStart.setEnabled(true);
                    }
                }).show();
            }
        });
        mbtnOtaStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOta();
            }
        });
    }

    private void startOta() {
        final byte[] image;
        try {
            // The file is read on the UI thread before any state changes, so a read failure shows
            // only a toast and leaves the button and flag as they were.
            image = readFile(new File(mFilePath));
        } catch (IOException e) {
            Log.e(TAG, "firmware not read", e);
            ToastUtils.getInstance().showToast(R.string.ota_fail);
            return;
        }
        // Set before the thread starts, so a back press or file pick made while the update is
        // starting is already refused.
        isInOta = true;
        mbtnOtaStart.setEnabled(false);
        mpbOtaProgress.setProgress(0);
        mtvOtaStatus.setText(R.string.ota_updating);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // startOta returns its result only when the update has ended, which is why it runs
                // on this worker thread rather than the UI thread.
                final boolean ok = mWristbandManager.startOta(image, new WristbandManager.OtaListener() {
                    @Override
                    public void onOtaProgress(final int percent) {
                        // Progress arrives on the calling worker thread, so each percent is posted
                        // before it touches the bar.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mpbOtaProgress.setProgress(percent);
                            }
                        });
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isInOta = false;
                        mbtnOtaStart.setEnabled(true);
                        mtvOtaStatus.setText(ok ? R.string.ota_success : R.string.ota_fail);
                        ToastUtils.getInstance().showToast(ok ? R.string.ota_success : R.string.ota_fail);
                    }
                });
            }
        }).start();
    }

    private static byte[] readFile(File file) throws IOException {
        // The array is sized from the file's length, and the int cast limits it to files under 2
        // GB.
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < data.length) {
                // read may return fewer bytes than asked for. For a 100000-byte file, a first read
                // of 4096 moves off to 4096, and the next call asks for the remaining 95904.
                int n = in.read(data, off, data.length - off);
                // The stream ended before the array was full, which happens if the file shrank
                // after its length was taken; startOta catches this as a read failure.
                if (n < 0) {
                    throw new IOException("short file");
                }
                off += n;
            }
        } finally {
            // Closed in finally, whether the read completes or throws.
            in.close();
        }
        return data;
    }

    @Override
    public void onBackPressed() {
        // the band must not be left with half an image
        if (isInOta) {
            ToastUtils.getInstance().showToast(R.string.exit_ota_text_force);
        } else {
            super.onBackPressed();
        }
    }


    WristbandManagerCallback mWristbandManagerCallback = new WristbandManagerCallback() {
        @Override
        public void onConnectionStateChange(boolean connected) {
            // A lost connection ends the update, so the flag is cleared and the screen closes; a
            // reconnect does nothing here.
            if (!connected) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isInOta = false;
                        finish();
                    }
                });
            }
        }
    };

    @Override
    protected void onDestroy() {
        mWristbandManager.unRegisterCallback(mWristbandManagerCallback);
        super.onDestroy();
    }

    /**
     * 禁止侧滑
     */
    @Override
    protected boolean onInterceptTouchEvent(boolean isSwipe) {
        // Always false, so swipe-back stays off whether or not an update runs; leaving goes
        // through onBackPressed, which holds the screen during an update.
        return false;
    }
}
