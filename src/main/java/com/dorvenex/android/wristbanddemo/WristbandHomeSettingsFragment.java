/*
 * Builds the settings tab: it shows the stored avatar and name and wires each settings row to an
 * action. Those actions are opening the personal settings or help screens, showing the about
 * dialog, factory-resetting the band and the local data, logging the cloud user out, and quitting
 * the app. It registers a callback with the shared WristbandManager singleton when the view is
 * created and unregisters it when the view is destroyed. Avatar and name come from
 * SPWristbandConfigInfo and are reloaded on every resume. Reset and quit both end by notifying
 * other components through broadcasts.
 */
package com.dorvenex.android.wristbanddemo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;

import com.dorvenex.android.wristbanddemo.bmob.BmobControlManager;
import com.dorvenex.android.wristbanddemo.utility.AppHelpFragment;
import com.dorvenex.android.wristbanddemo.utility.ConstantUtils;
import com.dorvenex.android.wristbanddemo.utility.GlobalGatt;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.HighLightView;
import com.dorvenex.android.wristbanddemo.utility.ImageLoadingUtils;
import com.dorvenex.android.wristbanddemo.utility.LoginManagerUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.utility.WristbandManagerCallback;
import com.dorvenex.android.wristbanddemo.view.CircularImageView;
import com.dorvenex.android.wristbanddemo.wxapi.HelpActivity;

/**
 * Settings tab. Shows the stored avatar and name, and hosts personal settings, factory reset,
 * about, help, log-out (cloud work type) and exit.
 */
public class WristbandHomeSettingsFragment extends BaseFragment
{
    private static final String         TAG         = "WristbandHomeSettingsFragment";
    private static final boolean        D           = true;

    private CircularImageView           mivShareHeadPortrait;
    private TextView                    mtvShareName;
    private ImageView                   mivPersonageHeadPortrait;
    private RelativeLayout              mrlPersonage;
    private RelativeLayout              mrlPersonageGoal;
    private RelativeLayout              mrlReset;
    private RelativeLayout              mrlUpdateBle;
    private RelativeLayout              mrlSettingsQuit;
    private RelativeLayout              mrlLogOut;
    private RelativeLayout              mrlAbout;
    private CheckBox                    mcbLongSitSwitch;
    private CheckBox                    mcbSmartLostSwitch;
    private RelativeLayout              rlhelp;
        
    private GlobalGreenDAO              mGlobalGreenDAO;
    private WebView    webView;
    /**
     *Boolean first initial flag
     */
    private boolean                     mFirstInitialFlag;
    private WristbandManager            mWristbandManager = null;
    /**
     * Sent as the "ISRESTART" extra of the "android.intent.action.ResetUI" local broadcast from
     * initUI after a factory reset.
     */
    public final static int             STATE_ISRESTART = 0x01;
    

    private ProgressDialog              mProgressDialog = null;
    private GlobalGatt                  mGlobalGatt;
    private HighLightView              mHighLightView;

    /**
     * Wristband Manager Call back
     */
    WristbandManagerCallback            mWristbandManagerCallback = new WristbandManagerCallback()
    {
    };
    /**
     * Shared by both showToast overloads. It is created on first use and afterwards only has its
     * text replaced, so rapid messages update one toast instead of stacking.
     */
    Toast                       mToast;
    Handler                     mProgressBarSuperHandler = new Handler();
    /**
     * When it runs, it warns of a progress timeout, closes the wristband link through the manager
     * and dismisses the progress dialog. cancelProgressBar also removes this task from
     * mProgressBarSuperHandler, so a pending timeout cannot fire after the dialog has gone.
     */
    Runnable                    mProgressBarSuperTask = new Runnable() 
    {
        @Override
        public void run() 
        {
            Log.w(TAG, "Wait Progress Timeout");
            showToast(R.string.progress_bar_timeout);
            mWristbandManager.close();
            cancelProgressBar();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        Log.e("moop", getClass().getName() + " onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_home04, container, false);
        getActivity().getWindow().setFormat(PixelFormat.TRANSPARENT);
        // The singleton manager is used by every row handler below. Registering here is paired
        // with unRegisterCallback in onDestroyView, so each created view holds exactly one
        // registration.
        mWristbandManager = WristbandManager.getInstance();
        mWristbandManager.registerCallback(mWristbandManagerCallback);
        mGlobalGreenDAO = GlobalGreenDAO.getInstance();
        // Status bar colour and the layout flags below need API 21 (Lollipop) or later; older
        // devices keep the default window setup.
        if (Build.VERSION.SDK_INT >= 21)
        {
            Window window = getActivity().getWindow();
            // Drop the translucent status flag so the bar colour can be set directly
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lay the content out behind the status bar
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Allow draw on status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        mivShareHeadPortrait = (CircularImageView) rootView.findViewById(R.id.ivPersonageFragment);
        mtvShareName = (TextView) rootView.findViewById(R.id.ivNameFragment);
        mrlPersonage = (RelativeLayout) rootView.findViewById(R.id.rlPersonage);
        mrlPersonage.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), WristbandSettingPersonalActivity.class);
                getActivity().startActivity(intent);
            }
        });
        mrlPersonageGoal = (RelativeLayout) rootView.findViewById(R.id.rlPersonageGoal);
        mrlPersonageGoal.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            }
        });
        mrlReset = (RelativeLayout) rootView.findViewById(R.id.rlReset);
        mrlReset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A reset needs a connected band to send the remove-bond command, so without a
                // connection only a toast is shown and no dialog opens.
                if(!mWristbandManager.isConnect())
                {
                    showToast(R.string.please_connect_band);
                }
                else
                {
                    new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.settings_about_factory_data_reset)
                    .setMessage(R.string.settings_about_factory_data_reset_tip)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG,"reset");
                            // Connection is checked again because it can change while the dialog
                            // is open; the local wipe below runs either way.
                            if (mWristbandManager.isConnect())
                            {
                                mWristbandManager.SendRemoveBondCommand();
                            }
                            // Clears every stored sport, sleep, heart-rate and blood-pressure
                            // record. It then empties the in-memory heart-rate and blood-pressure
                            // lists and all saved config preferences.
                            mGlobalGreenDAO.deleteAllSportData();
                            mGlobalGreenDAO.deleteAllSleepData();
                            mGlobalGreenDAO.deleteAllHrpData();
                            mGlobalGreenDAO.deleteAllBpData();
                            ConstantUtils.nowHrpData.clear();
                            ConstantUtils.nowBpData.clear();
                            SPWristbandConfigInfo.deleteAll(getActivity());
                            // Runs after deleteAll so the first-start flag is written back as
                            // false rather than left absent.
                            SPWristbandConfigInfo.setFirstAppStartFlag(getActivity(), false);
                            // Shows the default portrait at once and tells other screens through
                            // the ResetUI broadcast to refresh.
                            initUI();
                        }
                    })
                    .setNegativeButton(R.string.cancel,null)
                    .show();
                }
            }
        });
        mrlAbout = (RelativeLayout) rootView.findViewById(R.id.rlAbout);
        mrlAbout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                AppHelpFragment fragment = AppHelpFragment.getInstance(R.string.about_text, true);
                fragment.show(getFragmentManager(), "help_fragment");
            }
        });
        rlhelp = (RelativeLayout) rootView.findViewById(R.id.rlhelp);
        rlhelp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent);

            }
        });
        mrlLogOut = (RelativeLayout) rootView.findViewById(R.id.rlLogOut);
        // Only the cloud work type logs a cloud user in, so only it shows the log-out row.
        mrlLogOut.setVisibility(BmobControlManager.checkAPKWorkType() ? View.VISIBLE : View.GONE);
        mrlLogOut.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.label_log_out)
                .setMessage(R.string.log_out_tip)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Local log-off work runs first, then the cloud session is ended, and only
                        // then is the login screen started.
                        LoginManagerUtils.doLoginOffPregress(getActivity());
                        BmobUser.logOut();
                        ((WristbandDemoApplication) getActivity().getApplication()).startLoginActivity();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
            }
        });
        mrlSettingsQuit = (RelativeLayout) rootView.findViewById(R.id.rlSettingsQuit);
        mrlSettingsQuit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle(R.string.exit_app_title);
                builder.setMessage(R.string.exit_app_text);
                builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // The dialog is dismissed before close() finishes the hosting activity.
                        dialog.dismiss();
                        close();
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.create();
                builder.show();
            }
        });
        // Fills avatar and name for the first display; onResume repeats this so edits made
        // elsewhere appear on return.
        initialUI();
        return rootView;
    }

    /**
     * Always shows the female default portrait, whatever gender was stored, since the preferences
     * were just wiped. It then sends ResetUI with ISRESTART = 1 through LocalBroadcastManager, so
     * only receivers inside this app process get it.
     */
    private void initUI()
    {
        mivShareHeadPortrait.setImageResource(R.mipmap.img_portrait_default_woman);
        Intent intent = new Intent("android.intent.action.ResetUI");
        intent.putExtra("ISRESTART",STATE_ISRESTART);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
    /**
     * Chooses the portrait in two steps. With no saved avatar path, the stored gender picks the
     * default image (getGendar true gives the male image, false the female one). With a path,
     * ImageLoadingUtils loads it, and the gender-matched default is passed as the fallback. A null
     * name shows the placeholder string instead.
     */
    private void initialUI()
    {
        String avatarPath = SPWristbandConfigInfo.getAvatarPath(getActivity());
        if (avatarPath == null)
        {
            if (SPWristbandConfigInfo.getGendar(getActivity()))
            {
                mivShareHeadPortrait.setImageResource(R.mipmap.img_portrait_default_man);
            }
            else
            {
                mivShareHeadPortrait.setImageResource(R.mipmap.img_portrait_default_woman);
            }
            
        }
        else
        {
            if (SPWristbandConfigInfo.getGendar(getActivity()))
            {
                ImageLoadingUtils.getImage(mivShareHeadPortrait, avatarPath, R.mipmap.img_portrait_default_man);
            }
            else
            {
                ImageLoadingUtils.getImage(mivShareHeadPortrait, avatarPath, R.mipmap.img_portrait_default_woman);
            }
            
        }
        String name = SPWristbandConfigInfo.getName(getActivity());
        if (name == null)
        {
            mtvShareName.setText(R.string.settings_personage_name);
        }
        else
        {
            Log.d(TAG,"name: "+ name);
            mtvShareName.setText(name);
        }
    }
    /**
     * Closes the wristband link first and then sends "WRISTBAND_CLOSE_BROADCAST" through the
     * activity's sendBroadcast, which is a normal system broadcast and not the local one used by
     * initUI. Finishing the host activity comes last, because getActivity() is still needed for
     * the broadcast.
     */
    public void close()
    {
        mWristbandManager.close();
        Intent intentBroadcast = new Intent();
        intentBroadcast.setAction("WRISTBAND_CLOSE_BROADCAST");
        getActivity().sendBroadcast(intentBroadcast);
        getActivity().finish();
    }
    
    /**
     * Safe to call whether or not the dialog exists or is showing. The timeout task is removed in
     * every case.
     */
    private void cancelProgressBar()
    {
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.cancel();
        }
        mProgressBarSuperHandler.removeCallbacks(mProgressBarSuperTask);
    }
    /**
     * The String overload; the int overload below takes a string resource id. Both reuse mToast.
     */
    private void showToast(String message) 
    {
        if (mToast == null) 
        {
            mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        } 
        else
        {
            mToast.setText(message);
        }
        mToast.show();
    }
    
    private void showToast(int message) 
    {
        if (mToast == null) 
        {
            mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        } 
        else
        {
            mToast.setText(message);
        }
        mToast.show();
    }
    @Override
    public void onResume()
    {
        Log.d(TAG, "onResume()");
        super.onResume();
        // Refreshes avatar and name each time the tab comes back, for example after
        // WristbandSettingPersonalActivity has saved new values.
        initialUI();
    }
    

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        Log.e("moop", getClass().getName() + " onPause");

    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        Log.e("moop", getClass().getName() + " onStop");

    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.e("moop", getClass().getName() + " onDestroy");

    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        Log.e("moop", getClass().getName() + " onDestroyView");
        // Matches the registerCallback in onCreateView so the singleton manager keeps no callback
        // into a destroyed view.
        mWristbandManager.unRegisterCallback(mWristbandManagerCallback);

    }

}
