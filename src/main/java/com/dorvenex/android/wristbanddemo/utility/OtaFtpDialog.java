/*
 * Lets the user browse a remote FTP directory tree and download one chosen file, then hands the
 * local path of the saved file to a listener. createDialog builds the dialog and resets the static
 * remote and local paths. The first window-focus change creates the FTPManager and wires up the
 * list, cancel and pull-to-refresh views. Listing and downloading run on background threads, which
 * post their results through SendMessage to mHandle; mHandle updates the title, list, progress bar
 * and toasts. Directory navigation adds or strips one path segment on the remote and local paths
 * together, and directoryCount tracks the depth so the adapter knows when it is at the root.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.constant.ConstantParam;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;

/**
 * File browser.
 */
public class OtaFtpDialog extends Dialog {
    private static final String TAG = "OtaFtpDialog";
    private static final boolean D = true;
    /**
     * Static, and set only by the one-argument constructor; the adapter and the toasts use it.
     */
    private static Context mContext;

    private FTPManager mFTPManager;
    private String mCurrentFileName = "";
    private int appSelectLogo = 0;

    /**
     * Outcome codes carried in arg1 of FTP_CALLBACK_STATE_CHANGE messages.
     */
    private static final int FTP_ERROR = 0;
    private static final int FTP_START = 1;
    private static final int FTP_END = 2;

    /**
     * Message what codes that the handler switches on.
     */
    private static final int FTP_CALLBACK_INITIAL = 0;
    private static final int FTP_CALLBACK_STATE_CHANGE = 1;
    private static final int FTP_CALLBACK_PROCESS_CHANGE = 2;
    private static final int FTP_CALLBACK_GET_FTP_FILE_LIST = 3;

    /**
     * Navigation state is static and so shared by every dialog instance; createDialog resets it
     * before each use.
     */
    private static boolean isRootDirectory = true;
    private static int directoryCount = 0;
    /**
     * Remote directory to list and download from. It ends with "/" because entering a directory
     * appends name + "/".
     */
    private static String DOWNLOAD_FILE_PATH = "/htdocs/a/smile_ftp_bin/";
    /**
     * Local directory for the downloaded file, kept one segment in step with the remote path.
     */
    private static String SAVE_FILE_PATH = ConstantParam.FILE_SAVE_CACHE;

    /**
     * The most recently created dialog; initialUI and the handler act on this instance.
     */
    private static OtaFtpDialog mOtaFtpDialog = null;

    private String LOG_PATH_SDCARD_DIR = ConstantParam.LOG_SAVE_CACHE;

    private File mRxFile;
    DataOutputStream mRxFileDos;

    private TextView mtvOtaFtpTitle;
    private TextView mtvUploadingStatus;
    private TextView mtvProgress;
    private ProgressBar mpbUploadProgress;
    private LinearLayout mllTitleBack;
    private LinearLayout mllUploadingBack;
    private RelativeLayout mrlCancel;
    ListView mlvFtpFileList;
    private Toast mToast;
    private OnDownloadListener mListener;
    /**
     * True from a file pick until Cancel is pressed. It blocks the back button and gates the
     * result toasts and the listener call.
     */
    private boolean isInOta;
    RefreshableScanView refreshableView;

    FtpFileDataAdapter mFtpFileDataAdapter;

    public OtaFtpDialog(Context context) {
        super(context);
        mContext = context;
    }

    public OtaFtpDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The caller shows the returned dialog; its views are wired on the first focus change.
     * setCancelable(false) keeps the dialog from closing on an outside touch, and back presses go
     * to onBackPressed.
     */
    public static OtaFtpDialog createDialog(final Context context, int appSelectLogo, OnDownloadListener downloadListener) {
        mOtaFtpDialog = new OtaFtpDialog(context);
        mOtaFtpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mOtaFtpDialog.setContentView(R.layout.fragment_ota_ftp);
        mOtaFtpDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        mOtaFtpDialog.mListener = downloadListener;
        mOtaFtpDialog.setCancelable(false);

        // start from the root directory and reset the paths
        DOWNLOAD_FILE_PATH = "/htdocs/a/smile_ftp_bin/";
        SAVE_FILE_PATH = ConstantParam.FILE_SAVE_CACHE;
        isRootDirectory = true;
        directoryCount = 0;

        return mOtaFtpDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on every focus change; only the first one creates the FTPManager, builds the
        // listeners and loads the list.
        if(mOtaFtpDialog != null && mFTPManager == null) {
            // mFTPManager doubles as the "already initialised" flag, so it is set before initialUI
            // runs.
            mFTPManager = new FTPManager();
            initialUI();
        }
    }

    private void initialUI() {
        mllTitleBack = (LinearLayout) mOtaFtpDialog.findViewById(R.id.llTitleBack);
        mrlCancel = (RelativeLayout) mOtaFtpDialog.findViewById(R.id.rlCancel);
        mrlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing this before cancel means a later FTP_END or FTP_ERROR from a running
                // download shows no toast and does not call the listener.
                isInOta = false;
                mOtaFtpDialog.cancel();
            }
        });

        mllUploadingBack = (LinearLayout) mOtaFtpDialog.findViewById(R.id.llUploadingBack);
        mtvUploadingStatus = (TextView) mOtaFtpDialog.findViewById(R.id.tvUploadingStatus);
        mpbUploadProgress = (ProgressBar) mOtaFtpDialog.findViewById(R.id.pbUploadProgress);
        mtvProgress = (TextView) mOtaFtpDialog.findViewById(R.id.tvProgress);

        mtvOtaFtpTitle = (TextView) mOtaFtpDialog.findViewById(R.id.tvOtaFtpTitle);

        mlvFtpFileList = (ListView) mOtaFtpDialog.findViewById(R.id.lvFtpFileList);

        mlvFtpFileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's view type for the row decides between going back, entering a
                // directory and downloading a file.
                int type = mFtpFileDataAdapter.getItemViewType(position);
                if(D) {
                    Log.d(TAG, "type = " + type);
                }
                switch (type) {
                    case FtpFileDataAdapter.FTP_TYPE_BACK: //return
                        // Going back lowers the depth; at zero the adapter is told it is showing
                        // the root.
                        directoryCount--;
                        if(directoryCount == 0) {
                            isRootDirectory = true;
                        }

                        // split drops trailing empty strings, so the last element is the innermost
                        // directory name and the rebuild below leaves it out; the first element is
                        // the empty string before the leading "/", so the rebuild starts at 1.
                        String[] strDownLoadPaths = DOWNLOAD_FILE_PATH.split("/");
                        for(int i=0; i<strDownLoadPaths.length; i++) {
                            Log.d(TAG, "strDownLoadPaths[" + i + "] = " + strDownLoadPaths[i]);
                        }
                        // Example: "/a/b/" splits into ["", "a", "b"], and the loop over index 1
                        // only rebuilds "/a/".
                        DOWNLOAD_FILE_PATH = "/";
                        for(int i=1; i<strDownLoadPaths.length-1; i++) {
                            DOWNLOAD_FILE_PATH += strDownLoadPaths[i] + "/";
                        }

                        String[] strSavePaths = SAVE_FILE_PATH.split("/");
                        for(int i=0; i<strSavePaths.length; i++) {
                            Log.d(TAG, "strSavePaths[" + i + "] = " + strSavePaths[i]);
                        }
                        // The same rebuild for the local path, so both paths lose one segment
                        // together.
                        SAVE_FILE_PATH = "/";
                        for(int i=1; i<strSavePaths.length-1; i++) {
                            SAVE_FILE_PATH += strSavePaths[i] + "/";
                        }
                        startLoadingFileListInFtp();
                        break;

                    case FtpFileDataAdapter.FTP_TYPE_DIRECTORY: //directory
                        // Entering a directory raises the depth and appends its name to both paths
                        // before reloading.
                        isRootDirectory = false;
                        directoryCount++;
                        FTPFile ftpDirectory = (FTPFile)mFtpFileDataAdapter.getItem(position);
                        if (ftpDirectory.isDirectory()) {
                            String directoryName = ftpDirectory.getName();
                            DOWNLOAD_FILE_PATH += directoryName + "/";
                            SAVE_FILE_PATH += directoryName + "/";
                            startLoadingFileListInFtp();
                        }
                        break;

                    case FtpFileDataAdapter.FTP_TYPE_FILE: //file
                        // Swaps the title area for the progress panel while the download runs.
                        mllTitleBack.setVisibility(View.GONE);
                        mllUploadingBack.setVisibility(View.VISIBLE);

                        isInOta = true;
                        FTPFile ftpFile = (FTPFile)mFtpFileDataAdapter.getItem(position);
                        mCurrentFileName = ftpFile.getName();
                        // The download blocks, so it runs on its own thread. Each step string from
                        // the callback is mapped to a state or progress message, and any step not
                        // matched is treated as an error.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mFTPManager.downloadSingleFile(DOWNLOAD_FILE_PATH, SAVE_FILE_PATH, mCurrentFileName, new FTPManager.DownLoadProgressListener() {
                                        @Override
                                        public void onDownLoadProgress(String currentStep, long downProcess, File file) {
                                            if(D) {
                                                Log.d(TAG, "onDownLoadProgress: " + currentStep);
                                            }

                                            if (currentStep.equals(FTPManager.FTP_CONNECT_SUCCESSS)) {
                                                SendMessage(FTP_CALLBACK_STATE_CHANGE, null, FTP_START, -1);
                                            } else if (currentStep.equals(FTPManager.FTP_DOWN_SUCCESS)) {
                                                SendMessage(FTP_CALLBACK_STATE_CHANGE, null, FTP_END, -1);
                                            } else if (currentStep.equals(FTPManager.FTP_DOWN_LOADING)) {
                                                // downProcess is narrowed to int and shown by the
                                                // handler as a percentage.
                                                SendMessage(FTP_CALLBACK_PROCESS_CHANGE, null, (int) downProcess, -1);
                                            } else {
                                                SendMessage(FTP_CALLBACK_STATE_CHANGE, null, FTP_ERROR, -1);
                                            }
                                        }
                                    });
                                }
                                catch(Exception e) {
                                    e.printStackTrace();
                                    // A thrown exception follows the same path as a failed step:
                                    // FTP_ERROR, which cancels the dialog.
                                    SendMessage(FTP_CALLBACK_STATE_CHANGE, null, FTP_ERROR, -1);
                                }
                            }
                        }).start();
                        break;

                    default: //do nothings
                        break;
                }
            }
        });

        refreshableView = (RefreshableScanView) mOtaFtpDialog.findViewById(R.id.refreshable_view);
        // Pull-to-refresh reloads the current remote directory.
        refreshableView.setOnRefreshListener(new RefreshableScanView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                startLoadingFileListInFtp();
            }
        }, 2);

        // Created before the first load so that FTP_CALLBACK_INITIAL has an adapter to clear.
        mFtpFileDataAdapter = new FtpFileDataAdapter(mContext);
        mlvFtpFileList.setAdapter(mFtpFileDataAdapter);

        startLoadingFileListInFtp();
    }

    /**
     * Posts FTP_CALLBACK_INITIAL first, which clears the list and sets a loading title. It then
     * lists DOWNLOAD_FILE_PATH on a worker thread. An IOException sends a null list, which the
     * handler reports as an error.
     */
    private void startLoadingFileListInFtp() {
        SendMessage(FTP_CALLBACK_INITIAL, null, -1, -1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<FTPFile> lstFile = mFTPManager.listFiles(DOWNLOAD_FILE_PATH);
                    SendMessage(FTP_CALLBACK_GET_FTP_FILE_LIST, lstFile, -1, -1);
                } catch (IOException e) {
                    e.printStackTrace();
                    SendMessage(FTP_CALLBACK_GET_FTP_FILE_LIST, null, -1, -1);
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // While a download runs, back only shows a toast, so the dialog stays open until the
        // download ends or Cancel is pressed.
        if(isInOta) {
            showToast(R.string.exit_ota_text_force);
        }
        else {
            dismiss();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog, so
     * every view update runs there.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(D) {
                Log.d(TAG, "MSG No " + msg.what);
            }

            switch (msg.what) {
                case FTP_CALLBACK_INITIAL:
                    mtvOtaFtpTitle.setText(R.string.ftp_status_download_file_list);
                    mFtpFileDataAdapter.clear();
                    mFtpFileDataAdapter.notifyDataSetChanged();
                    break;

                case FTP_CALLBACK_STATE_CHANGE: {
                    switch (msg.arg1) {
                        case FTP_ERROR:
                            // Closes the dialog on any download error; the toast appears only if
                            // the user had not already pressed Cancel.
                            mOtaFtpDialog.cancel();

                            if(isInOta) {
                                showToast(R.string.ftp_status_download_error);
                            }

                            break;
                        case FTP_START:
                            // Resets the bar and label once the connection succeeds.
                            mpbUploadProgress.setProgress(0);
                            mtvProgress.setText("0%");
                            mtvUploadingStatus.setText(R.string.ftp_status_downloading);
                            break;
                        case FTP_END:
                            mtvUploadingStatus.setText(R.string.ftp_status_download_success);
                            if(isInOta) {
                                showToast(R.string.ftp_status_download_success);
                                if(mListener != null) {
                                    // The path is the save directory plus the file name, for
                                    // example "/a/" + "f" gives "/a/f".
                                    mListener.onDownloadSuccess(SAVE_FILE_PATH + mCurrentFileName);
                                }
                            }
                            mOtaFtpDialog.cancel();
                            break;
                        default:
                            break;
                    }
                }
                break;

                case FTP_CALLBACK_PROCESS_CHANGE: {
                    // arg1 holds the percentage sent by the download callback.
                    int pro = msg.arg1;
                    mpbUploadProgress.setProgress(pro);
                    mtvProgress.setText(String.valueOf(pro) + "%");
                }
                break;

                case FTP_CALLBACK_GET_FTP_FILE_LIST:
                    // Stops the refresh indicator on both success and failure.
                    refreshableView.finishRefreshing();

                    Log.e(TAG, "FTP_CALLBACK_GET_FTP_FILE_LIST");
                    mtvOtaFtpTitle.setText(R.string.dfu_ftp_ota_file_list);

                    List<FTPFile> lstFile = (List<FTPFile>) msg.obj;

                    // A null list means the listing threw. Returning here leaves the list empty,
                    // as FTP_CALLBACK_INITIAL cleared it.
                    if (lstFile == null) {
                        showToast(R.string.ftp_status_download_error);
                        return;
                    }

                    // An empty directory shows a toast but still updates the adapter's root flag
                    // below.
                    if(lstFile.size() == 0) {
                        showToast(R.string.ftp_status_download_null);
                    }

                    for (FTPFile file : lstFile) {
                        // Names that fail the check are never shown, so they can never be appended
                        // to either path as a segment.
                        if(isPlainFileName(file.getName())) {
                            mFtpFileDataAdapter.addFtpFile(file);
                        }
                    }

                    mFtpFileDataAdapter.setIsRootDirectory(isRootDirectory);
                    mFtpFileDataAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };



    /**
     * True only for a non-null, non-empty name that is neither "." nor ".." and contains no "/" or
     * "\". For example, "a.bin" passes but "x/y" does not.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty()
                && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    /**
     * -1 means "not set": that field keeps the default from Message.obtain(). For example,
     * FTP_CALLBACK_INITIAL sends arg1 -1, so arg1 stays 0. A real value of -1 therefore cannot be
     * sent.
     */
    private void SendMessage(int msgType, Object obj, int arg1, int arg2) {
        if (mHandle != null) {
            Message msg = Message.obtain();
            msg.what = msgType;
            if (arg1 != -1) {
                msg.arg1 = arg1;
            }
            if (arg2 != -1) {
                msg.arg2 = arg2;
            }
            if (obj != null) {
                msg.obj = obj;
            }
            mHandle.sendMessage(msg);
        } else {
            Log.e(TAG, "handler is null, can't send message");
        }
    }

    /**
     * Reuses one Toast, so a new message replaces the text on screen rather than queueing another
     * toast.
     */
    private void showToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    /**
     * Same as above, but takes a string resource id.
     */
    private void showToast(int message) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    /**
     * Called from the handler once a download ends with the dialog still in OTA mode, and given
     * the full local path of the file.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(String downloadedFilePath);
    }
}
