package com.dorvenex.android.wristbanddemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobCloud;
import cn.bmob.v3.BmobUser;

import com.dorvenex.android.wristbanddemo.bmob.BmobControlManager;
import com.dorvenex.android.wristbanddemo.bmob.bean.MyUser;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;

/**
 * The account screens as the log-in screen joins them, against the cloud and SMS stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class WristbandAccountTest {

	@Before
	public void setUp() {
		BmobCloud.resetForTest();
	}

	@Test
	public void loginRefusesAWrongPasswordAndOpensHomeWithTheRightOne() {
		String userId = signUp("8613800000001", "secret1");
		WristbandLoginActivity login = Robolectric.setupActivity(WristbandLoginActivity.class);

		// The account field takes the number without the area code; login prefixes it, so
		// 13800000001 with the default 86 matches the user 8613800000001 signed up above.
		type(login, R.id.etLoginAccount, "13800000001");
		type(login, R.id.etLoginPsw, "wrong11");
		click(login, R.id.tvLogin);
		assertEquals("Login failed: username or password incorrect.", ShadowToast.getTextOfLatestToast());
		// A refused login starts no screen and saves no user id.
		assertNull(nextStarted());
		assertNull(SPWristbandConfigInfo.getUserId(login));

		// Only the password is retyped; the account field keeps its text.
		type(login, R.id.etLoginPsw, "secret1");
		click(login, R.id.tvLogin);
		assertTrue(nextStarted().getComponent().getClassName().endsWith(".WristbandMainActivity"));
		assertEquals(userId, SPWristbandConfigInfo.getUserId(login));
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerByPhoneChecksTheSmsCodeAndBothPasswords() {
		WristbandLoginActivity login = Robolectric.setupActivity(WristbandLoginActivity.class);
		type(login, R.id.etLoginAccount, "13800000002");
		click(login, R.id.tvRegisterPhone);
		// Robolectric only records the started intent, so the next screen is built from it here to
		// continue the flow.
		WristbandRegisterStep2Activity step2 = Robolectric.buildActivity(WristbandRegisterStep2Activity.class,
				nextStarted()).setup().get();
		// Runs the looper so the queued sending of the code has run and been logged before
		// sentCode reads the log.
		idle();
		String code = sentCode("+86 13800000002");
		assertEquals("86 13800000002", ((TextView) step2.findViewById(R.id.tvTelNum)).getText().toString());

		// wrong changes only the first digit, so the refused code has the same length as the real
		// one.
		type(step2, R.id.etVerify, wrong(code));
		click(step2, R.id.tvNext);
		assertEquals("verification code error", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		type(step2, R.id.etVerify, code);
		click(step2, R.id.tvNext);
		WristbandRegisterStep3Activity step3 = Robolectric.buildActivity(WristbandRegisterStep3Activity.class,
				nextStarted()).setup().get();

		type(step3, R.id.etPsw, "secret2");
		type(step3, R.id.etPswRepeat, "secret3");
		click(step3, R.id.tvNext);
		assertEquals(step3.getString(R.string.psw_not_same), ShadowToast.getTextOfLatestToast());
		// Mismatched passwords stop before sign-up, so there is still no current user.
		assertNull(BmobUser.getCurrentUser(MyUser.class));

		type(step3, R.id.etPswRepeat, "secret2");
		click(step3, R.id.tvNext);
		MyUser user = BmobUser.getCurrentUser(MyUser.class);
		// Username and phone number are both the area code 86 joined to the typed number.
		assertEquals("8613800000002", user.getUsername());
		assertEquals("8613800000002", user.getMobilePhoneNumber());
		assertEquals(user.getObjectId(), SPWristbandConfigInfo.getUserId(step3));
		assertTrue(nextStarted().getComponent().getClassName().endsWith(".WristbandMainActivity"));
	}

	@Test
	public void registerByEmailRefusesABadAddress() {
		WristbandLoginActivity login = Robolectric.setupActivity(WristbandLoginActivity.class);
		click(login, R.id.tvRegisterEmail);
		WristbandEmailRegisterStep1Activity register = Robolectric.buildActivity(
				WristbandEmailRegisterStep1Activity.class, nextStarted()).setup().get();

		// An address with no "@" is refused before any user is created.
		type(register, R.id.etEmail, "ann.example.com");
		type(register, R.id.etEmailPsw, "secret4");
		type(register, R.id.etEmailPswRepeat, "secret4");
		click(register, R.id.tvEmailComplete);
		assertEquals(register.getString(R.string.email_address_is_error), ShadowToast.getTextOfLatestToast());
		assertNull(BmobUser.getCurrentUser(MyUser.class));

		// Only the address is retyped; both password fields keep their earlier text.
		type(register, R.id.etEmail, "ann@example.com");
		click(register, R.id.tvEmailComplete);
		assertEquals("ann@example.com", BmobUser.getCurrentUser(MyUser.class).getEmail());
		assertTrue(nextStarted().getComponent().getClassName().endsWith(".WristbandMainActivity"));
	}

	@Test
	public void findPasswordByPhoneSetsANewPasswordThatLogsIn() {
		signUp("8613800000003", "oldpsw1");
		WristbandLoginActivity login = Robolectric.setupActivity(WristbandLoginActivity.class);
		type(login, R.id.etLoginAccount, "13800000003");
		click(login, R.id.tvFindPswPhone);
		WristbandFindPswStep2Activity step2 = Robolectric.buildActivity(WristbandFindPswStep2Activity.class,
				nextStarted()).setup().get();
		idle();
		type(step2, R.id.etVerify, sentCode("+86 13800000003"));
		click(step2, R.id.tvNext);
		WristbandFindPswStep3Activity step3 = Robolectric.buildActivity(WristbandFindPswStep3Activity.class,
				nextStarted()).setup().get();

		type(step3, R.id.etPsw, "newpsw1");
		type(step3, R.id.etPswRepeat, "newpsw1");
		click(step3, R.id.tvNext);
		// Success is shown as a dialog, and its positive button leads back to the log-in screen.
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(WristbandLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Checked straight through BmobControlManager: the old password is now refused and the new
		// one accepted.
		assertNull(logIn("8613800000003", "oldpsw1"));
		assertNotNull(logIn("8613800000003", "newpsw1"));
		// the ids made from a user name read each byte (as the registration steps do)
		byte[] name = "8613800000003".getBytes();
		// getBytes uses the platform charset, which for these ASCII digits gives one byte per
		// digit, so both screens convert the same 13 bytes.
		assertEquals(WristbandRegisterStep2Activity.byte2intString(name), WristbandFindPswStep2Activity.byte2intString(name));
	}

	@Test
	public void findPasswordByEmailSendsTheMailThenReturnsToLogin() {
		signUpByEmail("bob@example.com", "secret5");
		WristbandLoginActivity login = Robolectric.setupActivity(WristbandLoginActivity.class);
		click(login, R.id.tvFindPswEmail);
		WristbandEmailFindPswStep1Activity find = Robolectric.buildActivity(
				WristbandEmailFindPswStep1Activity.class, nextStarted()).setup().get();

		// An address with no account makes the send fail with a toast.
		type(find, R.id.etEmailAddress, "nobody@example.com");
		click(find, R.id.tvEmailFindPswNext);
		assertEquals(find.getString(R.string.send_email_fail), ShadowToast.getTextOfLatestToast());

		type(find, R.id.etEmailAddress, "bob@example.com");
		click(find, R.id.tvEmailFindPswNext);
		assertTrue(logged("BmobCloud", "password reset mail sent to bob@example.com"));
		assertNull(nextStarted());
		// The return to log-in is delayed, so the looper's clock is advanced four seconds to run
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(WristbandLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(find.isFinishing());
	}

	@Test
	public void areaCodePickedOnTheListIsUsedByLogin() {
		WristbandLoginActivity login = Robolectric.setupActivity(WristbandLoginActivity.class);
		click(login, R.id.tvAreaCode);
		// The area-code list is started for a result, so it is read from the login shadow's
		// for-result queue, not through nextStarted.
		Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(WristbandAreaCodeActivity.class.getName(), pick.getComponent().getClassName());

		// Feeds back the pick as the list would, a code without "+" plus a name; the login screen
		// shows it as "+64".
		shadowOf(login).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("code", "64").putExtra("name", "New Zealand"));
		assertEquals("+64", ((TextView) login.findViewById(R.id.tvAreaCode)).getText().toString());
		// Login joins 64 and 21000000 into the user name 6421000000.
		signUp("6421000000", "secret6");
		type(login, R.id.etLoginAccount, "21000000");
		type(login, R.id.etLoginPsw, "secret6");
		click(login, R.id.tvLogin);
		assertEquals("6421000000", BmobUser.getCurrentUser(MyUser.class).getUsername());
	}

	// ------------------------------------------------------------------ helpers

	/** Signs a user up on the cloud, then logs out; returns its object id. */
	static String signUp(String userName, String psw) {
		// The looper run after the call lets the sign-up finish, so the current user can be read.
		BmobControlManager.getInstance().register(userName, psw, new Nothing());
		idle();
		String id = BmobUser.getCurrentUser(MyUser.class).getObjectId();
		// Logging out keeps the cloud user but leaves no current user, so the screens under test
		// start logged out.
		BmobUser.logOut();
		return id;
	}

	static void signUpByEmail(String email, String psw) {
		BmobControlManager.getInstance().registerByEmail(email, psw, new Nothing());
		idle();
		BmobUser.logOut();
	}

	/** Logs in through BmobControlManager; the user, or null when refused. */
	static MyUser logIn(String userName, String psw) {
		// The one-element array lets the anonymous subscriber hand the user back; it stays null if
		// onNext is never called, as when a refusal goes to onError.
		final MyUser[] result = new MyUser[1];
		BmobControlManager.getInstance().login(userName, psw, new Nothing() {
			@Override
			public void onNext(MyUser myUser) {
				result[0] = myUser;
			}
		});
		idle();
		return result[0];
	}

	/**
	 * A subscriber that ignores every event, for calls whose outcome the test reads elsewhere.
	 */
	static class Nothing extends Subscriber<MyUser> {
		@Override
		public void onCompleted() {}

		@Override
		public void onError(Throwable e) {}

		@Override
		public void onNext(MyUser myUser) {}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted() {
		// Reads from the application's shadow so starts from any activity are seen; each call
		// removes the intent it returns and gives null when none is queued.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// The looper run lets work queued by the click finish before the test checks toasts or
		// started screens.
		idle();
	}

	/** The code the SMS stand-in logged as sent to the number. */
	static String sentCode(String number) {
		String code = null;
		// The number is quoted so its "+" and space match literally.
		Pattern sent = Pattern.compile("sent code (\\d+) to " + Pattern.quote(number));
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
			Matcher m = sent.matcher(item.msg);
			// The last matching log line wins, so after several sends the most recent code is
			// used.
			if (m.matches()) {
				code = m.group(1);
			}
		}
		// Fails the test if no code was logged for that number.
		assertNotNull(code);
		return code;
	}

	static String wrong(String code) {
		// Sets the first digit to 2 if it was 1, otherwise to 1: "1234" becomes "2234" and "5678"
		// becomes "1678".
		return (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
	}

	static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Substring match, since a log line may carry more than the searched text.
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
