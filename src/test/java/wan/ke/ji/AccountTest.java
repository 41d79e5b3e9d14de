/*
 * Drives the account screens end to end against the news-server replacement under Robolectric.
 * Each test builds the screens it needs, types into their fields, clicks views, and hands one
 * screen's started intent and result code on to the next by hand, since Robolectric starts no
 * activities by itself. The server's answers arrive asynchronously, so every check of their
 * effects goes through Server.waitFor with a condition. The shared state the tests look at is the
 * logged-in user in UserDB.user and in the UserDB store, and the verification codes the server
 * hands out, read back with server.lastCode.
 */
package wan.ke.ji;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Random;

import newsserver.NewsServer;
import wan.ke.ji.activity.FindPwd2Activity;
import wan.ke.ji.activity.FindPwdActivity;
import wan.ke.ji.activity.ModifyPhoneActivity;
import wan.ke.ji.activity.ModifyPwdActivity;
import wan.ke.ji.activity.Register2Activity;
import wan.ke.ji.activity.RegisterActivity;
import wan.ke.ji.activity.UploadImgActivity;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.bean.User;
import wan.ke.ji.db.UserDB;
import wan.ke.ji.dialog.MonPickerDialog;
import wan.ke.ji.dialog.SexDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs against the news-server replacement: register, log in/out, profile, passwords, phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Starts at a random value below 100000000, and each newPhone call takes the next value, so
	 * the numbers differ between calls and between runs.
	 */
	private static int next = new Random().nextInt(100000000);
	private NewsServer server;
	private Application app;

	@After
	public void settle() {
		Server.settle();
	}

	@Before
	public void setUp() {
		server = Server.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void registerWithTheIssuedCodeOpensTheMainScreenLoggedIn() {
		// A fresh number, because the phone check refuses numbers that are already registered.
		String phone = newPhone();
		LoginActivity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		click(login, R.id.register);
		// The register screen has to be built by hand from the intent the login screen started,
		// and the same holds for each later step.
		Intent step1 = shadowOf(login).getNextStartedActivityForResult().intent;
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, step1).setup().get();
		type(reg, R.id.phone, phone);
		click(reg, R.id.next);
		Intent step2 = shadowOf(reg).getNextStartedActivityForResult().intent;
		// The code can only be typed once the server has issued one for this phone.
		Server.waitFor(() -> server.lastCode(phone) != null);
		final Register2Activity reg2 = Robolectric.buildActivity(Register2Activity.class, step2).setup().get();
		type(reg2, R.id.code, server.lastCode(phone));
		type(reg2, R.id.pwd, "secret1");
		click(reg2, R.id.register);
		// The screen finishes only after the server accepts the registration, so the assertions
		// below wait until then.
		Server.waitFor(reg2::isFinishing);
		assertEquals(MainActivity_.class.getName(), shadowOf(reg2).getNextStartedActivity().getComponent().getClassName());
		assertEquals(phone, UserDB.user.mobile);
		assertNotNull(UserDB.user.auth);
		// Back from the main screen leads to neither the register nor the login screen.
		shadowOf(reg).receiveResult(step2, shadowOf(reg2).getResultCode(), null);
		assertTrue(reg.isFinishing());
		shadowOf(login).receiveResult(step1, shadowOf(reg).getResultCode(), null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerRefusesATakenPhoneAShortPasswordAndAWrongCode() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Typing alone starts the phone check, without any click. The test expects this number to
		// be registered already on the server.
		type(reg, R.id.phone, "13800000000");
		awaitToast("该手机号已注册");

		String phone = newPhone();
		Register2Activity reg2 = Robolectric.buildActivity(Register2Activity.class,
				new Intent().putExtra("phone", phone)).setup().get();
		// The second register screen is opened directly with a phone extra, so the code has to be
		// requested here rather than by the first screen.
		click(reg2, R.id.getCode);
		Server.waitFor(() -> server.lastCode(phone) != null);
		type(reg2, R.id.code, server.lastCode(phone));
		// Five characters fail the length rule on the client, so the toast is already there
		// without any wait.
		type(reg2, R.id.pwd, "12345");
		click(reg2, R.id.register);
		assertEquals("密码必须是6到18位", ShadowToast.getTextOfLatestToast());
		// Picks a code that is sure to differ from the issued one. If the server issued 111111,
		// 222222 is sent, and otherwise 111111.
		type(reg2, R.id.code, server.lastCode(phone).equals("111111") ? "222222" : "111111");
		type(reg2, R.id.pwd, "secret1");
		click(reg2, R.id.register);
		awaitToast("验证码错误");
		assertNull(UserDB.user);
	}

	@Test
	public void registerNextNeedsTheAgreementAndACheckedPhone() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		final View next = reg.findViewById(R.id.next);
		type(reg, R.id.phone, newPhone());
		// The next button becomes clickable only after the server has answered the check for the
		// typed phone.
		Server.waitFor(next::isClickable);
		// Clicking the agreement image unticks it, and next turns unclickable again.
		click(reg, R.id.argment_img);
		assertFalse(next.isClickable());
		// With a one-digit phone, ticking the agreement again still leaves next unclickable.
		type(reg, R.id.phone, "1");
		click(reg, R.id.argment_img);
		assertFalse(next.isClickable());
	}

	@Test
	public void logOutThenLogInFromTheMenuAndSettings() {
		String phone = register("secret1");
		MyInfoActivity info = openInfo();
		click(info, R.id.loginOutRow);
		// Confirms the logout dialog. Both the stored user and the profile screen are gone right
		// after, with no wait.
		positive();
		assertNull(UserDB.newInstance(app).get());
		assertTrue(info.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		// While logged out, the logo opens login. After the login below it opens the profile
		// instead.
		click(main, R.id.logo);
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
		final LoginActivity la = Robolectric.buildActivity(LoginActivity_.class, login).setup().get();
		type(la, R.id.phone, phone);
		type(la, R.id.pwd, "secret2");
		click(la, R.id.login);
		awaitToast("密码错误");
		// A refused login stores no user.
		assertNull(UserDB.user);
		type(la, R.id.pwd, "secret1");
		click(la, R.id.login);
		Server.waitFor(la::isFinishing);
		assertEquals(phone, UserDB.user.mobile);
		// The stored user keeps the password as typed, which the password-change test relies on
		// later.
		assertEquals("secret1", UserDB.user.pwd);
		click(main, R.id.logo);
		assertEquals(MyInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		SettingActivity set = Robolectric.buildActivity(SettingActivity_.class).setup().get();
		// The settings logout needs no dialog, so its effect is checked at once.
		click(set, R.id.logout);
		assertNull(UserDB.newInstance(app).get());
		assertTrue(set.isFinishing());
	}

	@Test
	public void profileEditsReachTheServer() {
		register("secret1");
		MyInfoActivity info = openInfo();
		editText(info, R.id.nickRow, "小明");
		awaitProfile(u -> "小明".equals(u.nickname));
		editText(info, R.id.signatureRow, "爱读新闻");
		awaitProfile(u -> "爱读新闻".equals(u.signature));

		click(info, R.id.sexRow);
		((SexDialog) ShadowDialog.getLatestDialog()).setSex(2);
		positive();
		awaitProfile(u -> u.sex == 2);

		click(info, R.id.yearoldRow);
		((MonPickerDialog) ShadowDialog.getLatestDialog()).getDatePicker()
				.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 3, 4, 1);
		positive();
		assertEquals(app.getString(R.string.toast_tooYoung), ShadowToast.getTextOfLatestToast());
		click(info, R.id.yearoldRow);
		((MonPickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().updateDate(1995, 4, 1);
		positive();
		awaitProfile(u -> u.birthyear == 1995 && u.birthmonth == 5);
	}

	@Test
	public void avatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
		register("secret1");
		MyInfoActivity info = openInfo();
		click(info, R.id.logoRow);
		// The positive button of the avatar dialog chooses the album, which starts an ACTION_PICK
		// for a result.
		positive();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File img = new File(app.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(img);
		// Writes a 300x200 PNG to the cache directory and returns it as the picked image.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));

		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		final UploadImgActivity up = Robolectric.buildActivity(UploadImgActivity.class, crop).setup().visible().get();
		click(up, R.id.upload);
		Server.waitFor(up::isFinishing);
		// The upload screen ends with result code 120, which is then handed back to the profile.
		assertEquals(120, shadowOf(up).getResultCode());
		shadowOf(info).receiveResult(crop, 120, null);
		awaitProfile(u -> !TextUtils.isEmpty(u.avatar_img));
	}

	@Test
	public void changePasswordNeedsSixCharactersAndTheOldPasswordAndOutlastsAProfileEdit() {
		register("secret1");
		MyInfoActivity info = openInfo();
		// Built without an intent, so the screen works on the user who is already logged in.
		final ModifyPwdActivity mp = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		type(mp, R.id.oldpwd, "secret1");
		type(mp, R.id.newpwd, "abc");
		type(mp, R.id.newpwd2, "abc");
		click(mp, R.id.save);
		// A three-character new password is stopped on the client with a field error.
		assertNotNull(((EditText) mp.findViewById(R.id.newpwd)).getError());
		// Seven characters pass the length rule, so this wrong old password does reach the server.
		type(mp, R.id.oldpwd, "wrong11");
		type(mp, R.id.newpwd, "secret2");
		type(mp, R.id.newpwd2, "secret2");
		click(mp, R.id.save);
		awaitToast("原密码错误");
		type(mp, R.id.oldpwd, "secret1");
		click(mp, R.id.save);
		Server.waitFor(mp::isFinishing);
		assertEquals("secret2", UserDB.user.pwd);
		// A later profile refresh has to keep the new password in the stored user and must not
		// bring back the old one.
		editText(info, R.id.nickRow, "小明");
		awaitProfile(u -> "小明".equals(u.nickname));
		assertEquals("secret2", UserDB.newInstance(app).get().pwd);
	}

	@Test
	public void changePhoneWithTheCodeSentToTheNewNumberButNotToATakenOne() {
		register("secret1");
		MyInfoActivity info = openInfo();
		click(info, R.id.phoneRow);
		Intent i = shadowOf(info).getNextStartedActivityForResult().intent;
		final ModifyPhoneActivity mph = Robolectric.buildActivity(ModifyPhoneActivity.class, i).setup().get();
		type(mph, R.id.account, "13800000000");
		click(mph, R.id.getCode);
		// Any code will do here, because the taken number is refused first.
		type(mph, R.id.code, "123456");
		click(mph, R.id.save);
		awaitToast("该手机号已被使用");
		// The screen stays open after the refusal, so the same screen is reused for the new
		// number.
		assertFalse(mph.isFinishing());

		final String phone = newPhone();
		type(mph, R.id.account, phone);
		click(mph, R.id.getCode);
		Server.waitFor(() -> server.lastCode(phone) != null);
		type(mph, R.id.code, server.lastCode(phone));
		click(mph, R.id.save);
		Server.waitFor(mph::isFinishing);
		// Result code 101 is the one the profile is told about a phone change with.
		assertEquals(101, shadowOf(mph).getResultCode());
		shadowOf(info).receiveResult(i, 101, null);
		awaitProfile(u -> phone.equals(u.mobile));
	}

	@Test
	public void changePhoneWithTheCodeAfterTheScreenIsRecreated() {
		register("secret1");
		ActivityController<ModifyPhoneActivity> c = Robolectric.buildActivity(ModifyPhoneActivity.class).setup();
		final String phone = newPhone();
		type(c.get(), R.id.account, phone);
		click(c.get(), R.id.getCode);
		Server.waitFor(() -> server.lastCode(phone) != null);
		// The screen is recreated between sending the code and saving, and the save still has to
		// finish it.
		final ModifyPhoneActivity mph = c.recreate().get();
		type(mph, R.id.code, server.lastCode(phone));
		click(mph, R.id.save);
		Server.waitFor(mph::isFinishing);
	}

	@Test
	public void profileEditAfterAPhoneChangeShowsTheNewPhone() {
		register("secret1");
		MyInfoActivity info = openInfo();
		click(info, R.id.phoneRow);
		Intent i = shadowOf(info).getNextStartedActivityForResult().intent;
		final String phone = newPhone();
		// Changes the phone through direct server requests, leaving out the phone screen, and then
		// tells the profile as that screen would.
		Server.post("vcode/mobile", "operate=editmobile&action=send&username=" + phone);
		Server.post("member/mobile", "auth=" + UserDB.user.auth + "&oldpwd=secret1&mobile=" + phone + "&code=" + server.lastCode(phone));
		shadowOf(info).receiveResult(i, 101, null);
		awaitProfile(u -> phone.equals(u.mobile));
		editText(info, R.id.nickRow, "小明");
		// This runs before the nickname answer has arrived, so the phone shown must come from the
		// state the profile already held.
		assertEquals(phone, ((TextView) info.findViewById(R.id.phone)).getText().toString());
		awaitProfile(u -> "小明".equals(u.nickname));
	}

	@Test
	public void forgottenPasswordIsResetWithTheCodeForARegisteredPhone() {
		final String phone = register("secret1");
		// Kept so that the wait below takes only a newly issued code, not the one from
		// registration.
		final String registerCode = server.lastCode(phone);
		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		// A fresh number is unregistered, and for finding a password that is the refused case.
		type(find, R.id.phone, newPhone());
		awaitToast("该手机号未注册");
		type(find, R.id.phone, phone);
		click(find, R.id.next);
		Intent step2 = shadowOf(find).getNextStartedActivityForResult().intent;
		Server.waitFor(() -> !registerCode.equals(server.lastCode(phone)));
		final FindPwd2Activity find2 = Robolectric.buildActivity(FindPwd2Activity.class, step2).setup().get();
		type(find2, R.id.code, server.lastCode(phone));
		type(find2, R.id.pwd, "secret3");
		click(find2, R.id.register);
		Server.waitFor(find2::isFinishing);
		shadowOf(find).receiveResult(step2, shadowOf(find2).getResultCode(), null);
		assertTrue(find.isFinishing());

		// Both the stored user and the in-memory user are cleared, so the login below starts from
		// nobody.
		UserDB.newInstance(app).deleteAll();
		UserDB.user = null;
		final LoginActivity la = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		type(la, R.id.phone, phone);
		type(la, R.id.pwd, "secret3");
		click(la, R.id.login);
		Server.waitFor(la::isFinishing);
		assertEquals(phone, UserDB.user.mobile);
	}

	@Test
	public void findPasswordIgnoresTheCheckOfANumberEditedSince() {
		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		final boolean[] checked = {false};
		// Records when a request to user/mobile finishes, whether it was made for the first number
		// or for the edited one.
		MyVolley.getRequestQueue(app).addRequestFinishedListener(r -> checked[0] |= r.getUrl().contains("user/mobile"));
		type(find, R.id.phone, "13800000000");
		// The number is edited to ten digits before the check of the taken eleven-digit one can
		// answer, so that answer must not make next clickable.
		type(find, R.id.phone, "1380000000");
		Server.waitFor(() -> checked[0]);
		assertFalse(find.findViewById(R.id.next).isClickable());
	}

	/** Registers a new phone through the second register screen; the user is then logged in. */
	private String register(String pwd) {
		// Registers through the second register screen directly, which skips the first screen's
		// phone check.
		final String phone = newPhone();
		Register2Activity reg2 = Robolectric.buildActivity(Register2Activity.class,
				new Intent().putExtra("phone", phone)).setup().get();
		click(reg2, R.id.getCode);
		Server.waitFor(() -> server.lastCode(phone) != null);
		type(reg2, R.id.code, server.lastCode(phone));
		type(reg2, R.id.pwd, pwd);
		click(reg2, R.id.register);
		Server.waitFor(() -> UserDB.user != null);
		return phone;
	}

	/** Opens the profile and waits for its first refresh from the server. */
	private MyInfoActivity openInfo() {
		// The profile stores a new User object when its refresh arrives, so the check compares by
		// identity with the cached one.
		final User cached = UserDB.user;
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		Server.waitFor(() -> UserDB.user != cached);
		return info;
	}

	/** Edits the nickname or signature row's text in the text screen and hands the result back. */
	private void editText(MyInfoActivity info, int row, String text) {
		click(info, row);
		Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
		TextSelectActivity ts = Robolectric.buildActivity(TextSelectActivity_.class, edit).setup().get();
		type(ts, R.id.content, text);
		click(ts, R.id.save);
		// Hands the text screen's result code and its intent back, and these carry the typed text
		// to the profile.
		shadowOf(info).receiveResult(edit, shadowOf(ts).getResultCode(), shadowOf(ts).getResultIntent());
	}

	/**
	 * The condition each awaitProfile call checks on the newly stored user.
	 */
	interface Check {
		boolean holds(User u);
	}

	/** Waits for a user stored from a server answer that passes the check. */
	private static void awaitProfile(final Check check) {
		// Taken before the wait, so a user that was stored earlier and already passes the check
		// does not count.
		final User before = UserDB.user;
		Server.waitFor(() -> UserDB.user != before && check.holds(UserDB.user));
	}

	private static void awaitToast(final String text) {
		Server.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void positive() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main looper, so its effects can be asserted right
		// after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String newPhone() {
		// Always eleven digits starting with 15 while next stays non-negative. For example, next =
		// 42 gives 15 followed by 100000042.
		return "15" + (100000000 + next++ % 800000000);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}
}
