// Stand-in for cn.smssdk.OnSendMessageHandler of the MobTech SMSSDK (not served here): may stop a code
// from being sent (return true) before SMSSDK.getVerificationCode sends it.
package cn.smssdk;

public interface OnSendMessageHandler {

    boolean onSendMessage(String country, String phone);
}
