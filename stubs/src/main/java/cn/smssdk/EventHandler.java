// Stand-in for cn.smssdk.EventHandler of the MobTech SMSSDK (not served here): registered with SMSSDK,
// told the end of each request: afterEvent(event, result, data) with event EVENT_GET_VERIFICATION_CODE
// or EVENT_SUBMIT_VERIFICATION_CODE and result RESULT_COMPLETE (data: Boolean / map of country and
// phone) or RESULT_ERROR (data: a Throwable whose message is JSON {"status":..,"detail":..}).
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
