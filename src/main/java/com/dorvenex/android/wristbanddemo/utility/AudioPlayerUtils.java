/*
 * Plays sound and vibration alerts for three events through one shared instance: finding the
 * phone, exercise and connection prompts. Each start method stops any current sound and vibration,
 * then reads the ringer mode: normal gives sound plus vibration, vibrate gives vibration only, and
 * silent gives nothing. Sound comes from the raw resource loaded by setMediaSource, which
 * startAlarm closes after use, so it must be set again before the next sound. Find-phone alerts
 * stop after 60 seconds and connection prompts after 3 seconds, through tasks posted on one
 * handler.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;

import com.dorvenex.android.wristbanddemo.R;

import java.io.IOException;

public class AudioPlayerUtils extends Notification {

    private static final boolean D = true;
    private static final String TAG = "AudioPlayerUtils";

    /**
     * True from startNotification until stopNotification runs, either when called directly or from
     * the 60 second timeout; in silent mode no timeout is posted, so it stays true until
     * stopNotification is called.
     */
    public boolean isFindPhone = false;

    private static AudioPlayerUtils audioPlayerUtils = null;


    private Context mContext;

    private MediaPlayer mMediaPlayer;
    private AssetFileDescriptor fileDescriptor;

    private AlertDialog findPhoneDialog;

    /**
     * Set while the player is being created or released; startAlarm and stopAlarm return at once
     * when it is already set.
     */
    private boolean lock=false;

    private Vibrator vibrator;

    private AudioPlayerUtils(Context context){
        this.mContext = context;
    }

    /**
     * Keeps the context of the first call; contexts passed later are ignored.
     */
    public static AudioPlayerUtils getInstance(Context context){
        if(audioPlayerUtils == null){
            audioPlayerUtils = new AudioPlayerUtils(context);
        }
        return audioPlayerUtils;
    }

    /**
     * Created on the thread that constructs the instance and bound to its looper, so both timeout
     * tasks run there.
     */
    Handler notificationHandler = new Handler();
    Runnable notificationTask = new Runnable() {

        @Override
        public void run() {
            stopNotification();
        }
    };

    Runnable connectPromitTask = new Runnable() {

        @Override
        public void run() {
            stopAlarm();
            stopVibrator();
        }
    };

    /**
     * The dialog is kept so stopNotification can dismiss it. Removing a pending timeout first
     * keeps an older 60 second task from ending this new alert early.
     */
    public void startNotification(AlertDialog dialog){
        this.findPhoneDialog = dialog;
        isFindPhone = true;

        stopAlarm();
        stopVibrator();
        notificationHandler.removeCallbacks(notificationTask);

        int ringerMode = getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_NORMAL:// 动态效果+声音效果
                startAlarm(fileDescriptor, ConstantUtils.MEDIA_LOGO_FIND_PHONE);
                startVibrate(ConstantUtils.MEDIA_LOGO_FIND_PHONE);
                notificationHandler.postDelayed(notificationTask, 60*1000);

                break;
            case AudioManager.RINGER_MODE_VIBRATE:// 单一的动态效果
                startVibrate(ConstantUtils.MEDIA_LOGO_FIND_PHONE);
                notificationHandler.postDelayed(notificationTask, 60*1000);
                break;
            case AudioManager.RINGER_MODE_SILENT:// 静音，不处理
                break;
        }
    }

    /**
     * No timeout is posted here, because the exercise sound does not loop and the vibration
     * pattern plays once.
     */
    public void startExerciseMedia(){
        stopAlarm();
        stopVibrator();

        int ringerMode = getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_NORMAL:// 动态效果+声音效果
                startAlarm(fileDescriptor, ConstantUtils.MEDIA_LOGO_EXERCISE);
                startVibrate(ConstantUtils.MEDIA_LOGO_EXERCISE);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:// 单一的动态效果
                startVibrate(ConstantUtils.MEDIA_LOGO_EXERCISE);
                break;
            case AudioManager.RINGER_MODE_SILENT:// 静音，不处理
                break;
        }
    }

    public void connectPromit(){
        stopAlarm();
        stopVibrator();
        int ringerMode = getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_NORMAL:// 动态效果+声音效果
                startAlarm(fileDescriptor, ConstantUtils.MEDIA_LOGO_CONNECT_PROMIT);
                startVibrate(ConstantUtils.MEDIA_LOGO_CONNECT_PROMIT);
                // Both sound and vibration repeat for this prompt, so this task is what ends them
                // after 3000 ms.
                notificationHandler.postDelayed(connectPromitTask, 3000);

                break;
            case AudioManager.RINGER_MODE_VIBRATE:// 单一的动态效果
                startVibrate(ConstantUtils.MEDIA_LOGO_CONNECT_PROMIT);
                notificationHandler.postDelayed(connectPromitTask, 3000);

                break;
            case AudioManager.RINGER_MODE_SILENT:// 静音，不处理
                break;
        }
    }

    public void stopNotification(){
        isFindPhone = false;

        stopAlarm();
        stopVibrator();

        // Dismisses and forgets the dialog handed to startNotification, then cancels the pending
        // timeout so it cannot fire after a manual stop.
        if(findPhoneDialog != null){
            findPhoneDialog.dismiss();
            findPhoneDialog = null;
        }
        notificationHandler.removeCallbacks(notificationTask);
    }

    private int getRingerMode() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode();
    }

    public void setMediaSource(int rawResId){
        // Opens the raw resource as a descriptor that the next startAlarm consumes and closes.
        fileDescriptor = mContext.getResources().openRawResourceFd(rawResId);
    }

    /**
     * Returns false when the lock is held or no source is set. Otherwise it returns true, even if
     * preparing fails, and in that case mMediaPlayer is left null.
     */
    private boolean startAlarm(AssetFileDescriptor alertSound, int selector) {
        if (lock) {
            return false;
        }
        lock = true;
        if (alertSound == null) {
            lock = false;
            return false;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // 2001: exercise, 2002: find phone, 2003: connect prompt
        switch (selector) {
            case ConstantUtils.MEDIA_LOGO_EXERCISE:
                mMediaPlayer.setLooping(false);
                break;
            case ConstantUtils.MEDIA_LOGO_FIND_PHONE:
                mMediaPlayer.setLooping(true);
                break;
            case ConstantUtils.MEDIA_LOGO_CONNECT_PROMIT:
                mMediaPlayer.setLooping(true);
                break;
            default:
                mMediaPlayer.setLooping(false);
                break;
        }

        try {
            if (mMediaPlayer != null) {
                // Offset and length limit playback to the resource's bytes inside the packaged
                // file; prepare runs synchronously before start.
                mMediaPlayer.setDataSource(alertSound.getFileDescriptor(),
                        alertSound.getStartOffset(), alertSound.getLength());
                alertSound.close();
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }
        } catch (IOException e) {
            mMediaPlayer = null;

        } finally {
            lock = false;
        }
        return true;
    }

    private void stopAlarm() {
        if (lock) {
            return;
        }
        lock = true;

        // Stops only a playing player, but releases any existing one and drops the reference so
        // the next start builds a new player.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        lock = false;
    }

    private void startVibrate(int selector) {
        if (vibrator == null) {
            vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // One pass lasts 0 + 1400 + 1000 + 1400 = 3800 ms. A repeat index of -1 plays it once,
        // while 0 loops from the start until cancel, which only stopVibrator issues.
        long[] pattern = { 0, 1400, 1000, 1400 };// 延迟0毫秒后，震1400毫秒，停1000毫秒，再震1400毫秒。
        switch (selector) {
            case ConstantUtils.MEDIA_LOGO_EXERCISE:
                vibrator.vibrate(pattern, -1);
                break;
            case ConstantUtils.MEDIA_LOGO_FIND_PHONE:
                vibrator.vibrate(pattern, 0);
                break;
            case ConstantUtils.MEDIA_LOGO_CONNECT_PROMIT:
                vibrator.vibrate(pattern, 0);
                break;
            default:
                vibrator.vibrate(pattern, -1);
                break;
        }
    }

    private void stopVibrator() {
        // Clearing the reference makes the next startVibrate fetch the service again.
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    private Uri getSystemDefultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(mContext,
                RingtoneManager.TYPE_RINGTONE);
    }

    private void startSystemAlarm() {
        mMediaPlayer = MediaPlayer.create(mContext, getSystemDefultRingtoneUri());
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(true);
            try {
                mMediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaPlayer.start();

        }
    }

    private void playLocalAudio() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLooping(true);
        AssetFileDescriptor file = mContext.getResources().openRawResourceFd(R.raw.alarm);
        try {
            mMediaPlayer.setDataSource(file.getFileDescriptor(),
                    file.getStartOffset(), file.getLength());
            file.close();
            mMediaPlayer.prepare();
        } catch (IOException e) {
            mMediaPlayer = null;
        }
        mMediaPlayer.start();
    }

}
