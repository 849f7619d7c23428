/*
 * Edits the user profile kept by SPWristbandConfigInfo: name, gender, age, weight, stride and an
 * avatar image. onCreate fills the fields from the stored values. Picking an avatar copies the
 * chosen image into the app's files; its path is held in mAvatarPath until save. save validates
 * the fields and stores all values. When the band is connected, it then starts a worker thread
 * that sends the profile, and closes the screen without waiting for it.
 */
package com.dorvenex.android.wristbanddemo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dorvenex.android.wristbanddemo.utility.ImageLoadingUtils;
import com.dorvenex.android.wristbanddemo.utility.ToastUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.view.CircularImageView;
import com.dorvenex.android.wristbanddemo.view.SwipeBackActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 个人信息: name, gender, age, weight and stride (as SPWristbandConfigInfo's readers use them)
 * and the avatar. Save keeps them and, when the band is connected, sends the profile to it.
 */
public class WristbandSettingPersonalActivity extends SwipeBackActivity {
    private static final String TAG = "WristbandSettingPersonalActivity";
    /**
     * Request code that onActivityResult checks before handling a picked image.
     */
    private static final int REQUEST_AVATAR = 1;

    private CircularImageView mivPersonalAvatar;
    private EditText metPersonalName, metPersonalAge, metPersonalWeight, metPersonalStride;
    private RadioButton mrbPersonalMale, mrbPersonalFemale;
    /**
     * Stored only by save; leaving the screen another way keeps the previously stored path.
     */
    private String mAvatarPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wristband_setting_personal);
        mivPersonalAvatar = (CircularImageView) findViewById(R.id.ivPersonalAvatar);
        metPersonalName = (EditText) findViewById(R.id.etPersonalName);
        metPersonalAge = (EditText) findViewById(R.id.etPersonalAge);
        metPersonalWeight = (EditText) findViewById(R.id.etPersonalWeight);
        metPersonalStride = (EditText) findViewById(R.id.etPersonalStride);
        mrbPersonalMale = (RadioButton) findViewById(R.id.rbPersonalMale);
        mrbPersonalFemale = (RadioButton) findViewById(R.id.rbPersonalFemale);

        mAvatarPath = SPWristbandConfigInfo.getAvatarPath(this);
        String name = SPWristbandConfigInfo.getName(this);
        // A missing name is shown as an empty field.
        metPersonalName.setText(name == null ? "" : name);
        // getGendar returns true for male; the two buttons are always set to opposite states.
        boolean male = SPWristbandConfigInfo.getGendar(this);
        mrbPersonalMale.setChecked(male);
        mrbPersonalFemale.setChecked(!male);
        metPersonalAge.setText(String.valueOf(SPWristbandConfigInfo.getAge(this)));
        // Weight and stride are rounded for display, e.g. a stored 62.6 shows as 63. Saving
        // without editing the field then stores 63.0.
        metPersonalWeight.setText(String.valueOf(Math.round(SPWristbandConfigInfo.getWeight2(this))));
        metPersonalStride.setText(String.valueOf(Math.round(SPWristbandConfigInfo.getStride2(this))));
        showAvatar();

        findViewById(R.id.ivPersonalBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rlPersonalAvatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system content picker for any image type; the result arrives in
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_AVATAR);
            }
        });
        findViewById(R.id.tvPersonalSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void showAvatar() {
        // The default portrait matches the gender selected when this runs; it is not run again
        // when the gender buttons change.
        ImageLoadingUtils.getImage(mivPersonalAvatar, mAvatarPath, mrbPersonalMale.isChecked()
                ? R.mipmap.img_portrait_default_man : R.mipmap.img_portrait_default_woman);
    }

    private void save() {
        String name = metPersonalName.getText().toString().trim();
        int age;
        float weight, stride;
        try {
            // If any one of the three fields fails to parse, all three become -1, so the range
            // check below rejects the input.
            age = Integer.parseInt(metPersonalAge.getText().toString().trim());
            weight = Float.parseFloat(metPersonalWeight.getText().toString().trim());
            stride = Float.parseFloat(metPersonalStride.getText().toString().trim());
        } catch (NumberFormatException e) {
            age = -1;
            weight = stride = -1;
        }
        // All bounds are inclusive: age 1 to 120, weight 10 to 250 and stride 30 to 150. So age 0
        // or a stride of 29.5 is refused.
        if (name.isEmpty() || age < 1 || age > 120 || weight < 10 || weight > 250 || stride < 30 || stride > 150) {
            ToastUtils.getInstance().showToast(R.string.personal_value_not_reasonable);
            return;
        }
        // All values are stored before any send, so they are kept even if the band never gets
        // them.
        SPWristbandConfigInfo.setName(this, name);
        SPWristbandConfigInfo.setGendar(this, mrbPersonalMale.isChecked());
        SPWristbandConfigInfo.setAge(this, age);
        SPWristbandConfigInfo.setWeight2(this, weight);
        SPWristbandConfigInfo.setStride2(this, stride);
        SPWristbandConfigInfo.setAvatarPath(this, mAvatarPath);
        // When the band is not connected, the values are only stored.
        if (WristbandManager.getInstance().isConnect()) {
            // band commands block until the band answers
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A failed send is only logged. The toast and finish below run at once,
                    // without waiting for this thread.
                    if (!WristbandManager.getInstance().syncUserProfile()) {
                        Log.w(TAG, "user profile not sent");
                    }
                }
            }).start();
        }
        ToastUtils.getInstance().showToast(R.string.personal_saved);
        finish();
    }

    /**
     * The picked image is copied into the app's files, and that copy is the avatar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled picker and an empty result are ignored.
        if (requestCode != REQUEST_AVATAR || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // A fixed file name, so each new pick overwrites the previous copy.
        File avatar = new File(getFilesDir(), "avatar.png");
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(avatar);
            byte[] b = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((n = in.read(b)) != -1) {
                out.write(b, 0, n);
            }
            out.close();
            in.close();
            // The path is set only after the whole copy succeeds. On an exception the previous
            // path stays.
            mAvatarPath = avatar.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "avatar not copied", e);
        }
        // Runs whether or not the copy succeeded, so the avatar shown always matches mAvatarPath.
        showAvatar();
    }


    /**
     * 禁止侧滑
     */
    @Override
    protected boolean onInterceptTouchEvent(boolean isSwipe) {
        return false;
    }
}
