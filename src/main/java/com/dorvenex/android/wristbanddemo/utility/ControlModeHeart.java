/*
 * A process-wide singleton that receives the wristband's feature report through
 * ApplicationLayer.ModeHeart. It decodes bit fields from keyId and the feature byte and stores
 * each capability in SPWristbandConfigInfo. Registered Control listeners are notified only when a
 * stored value actually changes. initial(context) must run before getInstance, which otherwise
 * returns null. Calling initial again builds a new instance with an empty listener list, so
 * listeners on the old instance stop being called.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.content.Context;
import android.util.Log;

import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayer;

import java.util.ArrayList;

public class ControlModeHeart implements ApplicationLayer.ModeHeart {
    private static final String TAG = "ControlModeHeart";
    public ApplicationLayer applicationLayer;
    private Context mContext;
    private static boolean D = true;
    private static ControlModeHeart sInstance = null;
    private ControlModeHeart(){}
    private ControlModeHeart(Context context){
        mContext = context;
        // A new ApplicationLayer is created with this object registered as its ModeHeart, so
        // reports arrive at modeheart below.
        applicationLayer = new ApplicationLayer(context, null);
        applicationLayer.setModeHeart(this);
    }
    public static ControlModeHeart getInstance() {
        return sInstance;
    }

    public static void initial(Context context) {
        sInstance = new ControlModeHeart(context);
    }
    private Control control;
    /**
     * Listeners are notified in registration order. Each notification loop reads size() on every
     * pass.
     */
    private ArrayList<Control> controls = new ArrayList<Control>();
    /**
     * Control does not override equals, so the contains check drops only the exact same object
     * registered twice. removeControl takes a Control out again.
     */
    public void setControl(Control control){
        if(D)Log.e(TAG,"setControl");
        if(!controls.contains(control)){
            controls.add(control);
        }

    }
    public void removeControl(Control control){
        controls.remove(control);
    }
    @Override
    public void modeheart(byte keyId,byte[] keyValues) {
        // keyValues must hold at least one element, since index 0 is read unconditionally. When
        // judgment is 1 and keyValues[0] is 0x04, index 1 is read as well.
        if(D)Log.e(TAG,"keyId = "+keyId+",keyValues[0] = "+keyValues[0]);
        byte hrpBp,bp;
        // This flag is cleared before any decoding, on every report, whatever the keyId.
        SPWristbandConfigInfo.setIsRequestModule(mContext,false);
        // keyId layout: bits 0–3 give the heart-rate code, bit 4 marks blood pressure, and bits
        // 5–7 select the feature path. Example: 0x34 gives hrpBp 4, bp 0x10 and judgment
        // (0x34>>5)&7 = 1. The &0x07 mask keeps judgment in 0–7 even for a negative byte.
        hrpBp = (byte)(keyId & 0x0F);
        bp = (byte)(keyId & 0x10);
        byte judgment = (byte)((keyId >> 5)&0x07);
        if(D)Log.e(TAG,"HrpByte"+hrpBp+",bpByte = "+bp);
        // Heart-rate codes other than 5 and 4 leave the stored HRP/BP values alone and notify
        // nobody.
        if(hrpBp == 0x05){//无心率，无血压
            // Values are written and listeners called only when either stored value differs, so
            // repeated identical reports trigger at most one notification.
            if(((SPWristbandConfigInfo.getHRP(mContext)!=0)||(SPWristbandConfigInfo.getBP(mContext)!=0))){
                SPWristbandConfigInfo.setHRP(mContext,0);
                SPWristbandConfigInfo.setBP(mContext,0);
                for (int i = 0; i < controls.size(); i++) {
                    controls.get(i).hasNull();
                }
                if(D)Log.e(TAG,""+" 无心率，无血压");
            }

        }else if(hrpBp == 0x04){//有心率
            // bp can only be 0 or 0x10 after the mask.
            if(bp == 0x10){//有血压

                if(((SPWristbandConfigInfo.getHRP(mContext)!=1)||(SPWristbandConfigInfo.getBP(mContext)!=1))){
                    SPWristbandConfigInfo.setHRP(mContext,1);
                    SPWristbandConfigInfo.setBP(mContext,1);
                    for (int i = 0; i < controls.size(); i++) {
                        controls.get(i).hasHrpBp();
                    }
                }
                if(D)Log.e(TAG,""+"有心率，有血压");
            }else{//无血压
                if(((SPWristbandConfigInfo.getHRP(mContext)!=1)||(SPWristbandConfigInfo.getBP(mContext)!=0))){
                    SPWristbandConfigInfo.setHRP(mContext,1);
                    SPWristbandConfigInfo.setBP(mContext,0);
                    for (int i = 0; i < controls.size(); i++) {
                        controls.get(i).hasHrp();
                    }
                }
                if(D)Log.e(TAG,""+"有心率，无血压");
            }

        }

        // When judgment is 1 but keyValues[0] is not 0x04, the switch matches nothing and the
        // stored feature flags keep their old values. Any other judgment passes 0, which drives
        // every feature into its absent branch and clears it.
        if(judgment == 1){
            byte fullByte = keyValues[0];
            switch (fullByte){
                case 0x04:
                    judgmentFindPhone(keyValues[1]);
                    judgmentNoDisturb(keyValues[1]);
                    judgmentTimeFormat(keyValues[1]);
                    judgmentEventReminder(keyValues[1]);
                    judgmentLongSitSet(keyValues[1]);
                    judgmentExercise(keyValues[1]);
                    break;
            }

        }else{
            judgmentFindPhone((byte)0);
            judgmentNoDisturb((byte)0);
            judgmentTimeFormat((byte)0);
            judgmentEventReminder((byte)0);
            judgmentLongSitSet((byte)0);
            judgmentExercise((byte)0);
        }
    }

    private void judgmentFindPhone(byte featureByte){
        // Feature byte bits: 0 find phone, 1 no-disturb, 2 time format, 3 event reminder, 4
        // long-sit, 5 exercise. Example: 0x25 sets find phone, time format and exercise, and
        // clears the other three.
        byte bytes = (byte)(featureByte&0x01);
        if(bytes == 0x01){//有查找手机功能
            if(SPWristbandConfigInfo.getFindPhone(mContext)!=1) {
                SPWristbandConfigInfo.setFindPhone(mContext, 1);
                for (int i = 0; i < controls.size(); i++) {
                    controls.get(i).hasFindPhone(true);
                }
            }
            if(D)Log.e(TAG,""+"有查找手机功能");
        }else{//无查找手机功能
            if(SPWristbandConfigInfo.getFindPhone(mContext)!=0){
                SPWristbandConfigInfo.setFindPhone(mContext,0);
                for (int i = 0; i < controls.size(); i++) {
                    controls.get(i).hasFindPhone(false);
                }
            }
            if(D)Log.e(TAG,""+"无查找手机功能");
        }
    }

    private void judgmentNoDisturb(byte featureByte){
        byte bytes = (byte)(featureByte&0x02);
         if(bytes == 0x02){
            if(SPWristbandConfigInfo.getNoDisturb(mContext)!=1) {
                SPWristbandConfigInfo.setNoDisturb(mContext, 1);
                for (int i = 0; i < controls.size(); i++) {
                    controls.get(i).hasNoDisturb(true);
                }
            }
            if(D)Log.e(TAG,""+"有勿扰模式功能");
        }else{
            if(SPWristbandConfigInfo.getNoDisturb(mContext)!=0){
                SPWristbandConfigInfo.setNoDisturb(mContext,0);

                for (int i = 0; i < controls.size(); i++) {
                    controls.get(i).hasNoDisturb(false);
                }
            }
            if(D)Log.e(TAG,""+"无勿扰模式功能");
        }
    }

    /**
     * Unlike the other features, the time format is only stored, with no Control callback.
     * Listeners must read SPWristbandConfigInfo to see it.
     */
    private void judgmentTimeFormat(byte featureByte){
        byte bytes = (byte)(featureByte&0x04);

        if(bytes == 0x04){
            if(SPWristbandConfigInfo.getWristBandTimeFormat(mContext)!=1) {
                SPWristbandConfigInfo.setWristbandTimeFormat(mContext, 1);
            }
            if(D)Log.e(TAG,""+"有手环时制设置功能");
        }else{
            if(SPWristbandConfigInfo.getWristBandTimeFormat(mContext)!=0){
                SPWristbandConfigInfo.setWristbandTimeFormat(mContext,0);
            }
            if(D)Log.e(TAG,""+"无手环时制设置功能");
        }
    }

    /**
     * The event reminder, like the time format, is stored only and triggers no listener callback.
     */
    private void judgmentEventReminder(byte featureByte){
        byte bytes = (byte)(featureByte&0x08);
        if(bytes == 0x08){//有事件提醒
            if(SPWristbandConfigInfo.getEventReminder(mContext)!=1) {
                SPWristbandConfigInfo.setEventRemind(mContext, 1);
            }
            if(D)Log.e(TAG,""+"有事件提醒功能");
        }else{
            if(SPWristbandConfigInfo.getEventReminder(mContext)!=0) {
                SPWristbandConfigInfo.setEventRemind(mContext, 0);
            }
            if(D)Log.e(TAG,""+"无事件提醒功能");
        }
    }

    private void judgmentLongSitSet(byte featureByte){
        byte bytes = (byte)(featureByte&0x10);
        if(bytes == 0x10){//有久坐起止时间设置
            if(SPWristbandConfigInfo.getLongSitSet(mContext)!=1) {
                SPWristbandConfigInfo.setLongSitSet(mContext, 1);
                for (int i = 0; i < controls.size(); i++) {
                    controls.get(i).hasLongSitSet(true);
                }
            }
            if(D)Log.e(TAG,""+"有久坐起止时间设置");
        }else{
            if(SPWristbandConfigInfo.getLongSitSet(mContext)!=0) {
                SPWristbandConfigInfo.setLongSitSet(mContext, 0);
                for (int i = 0; i < controls.size(); i++) {
                    controls.get(i).hasLongSitSet(false);
                }
            }
            if(D)Log.e(TAG,""+"无久坐起止时间设置");
        }
    }

    /**
     * Bits 6 and 7 of the feature byte are never examined.
     */
    private void judgmentExercise(byte featureByte){
        byte bytes = (byte)(featureByte&0x20);
        if(bytes == 0x20){//有锻炼模块
            if(SPWristbandConfigInfo.getExercise(mContext)!=1) {
                SPWristbandConfigInfo.setExercise(mContext, 1);
                for (int i = 0; i < controls.size(); i++) {
                    controls.get(i).hasExercise(true);
                }
            }
            if(D)Log.e(TAG,""+"有锻炼模块");
        }else{
            if(SPWristbandConfigInfo.getExercise(mContext)!=0) {
                SPWristbandConfigInfo.setExercise(mContext, 0);
                for (int i = 0; i < controls.size(); i++) {
                    controls.get(i).hasExercise(false);
                }
            }
            if(D)Log.e(TAG,""+"无锻炼模块");
        }
    }
    /**
     * A non-static inner class with empty default methods. Callers override only the callbacks
     * they need, and creating one requires an enclosing instance, for example getInstance().new
     * Control(){...}.
     */
    public  class Control {
        public void hasHrp(){}
        public void hasHrpBp(){}
        public void hasNull(){}

        public void hasFindPhone(boolean isHas){}
        public void hasNoDisturb(boolean isHas){}

        public void hasLongSitSet(boolean has){}
        public void hasExercise(boolean has){}

    }
}
