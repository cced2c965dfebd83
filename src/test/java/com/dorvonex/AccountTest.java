/*
 * Robolectric tests of the account flows, driven through the real screens against the server
 * object inherited from AppTest. Small helpers type into fields, click views and submit the login
 * form, while launching, following started screens and finding rows come from AppTest. The tests
 * cover a guest logging in from the side menu, login refusals, the phone field's clear icon,
 * two-step registration, nick and password changes and logging out, checking the stored
 * preferences and server rows afterwards.
 */
package com.dorvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvonex.activity.AboutApp;
import com.dorvonex.activity.Login;
import com.dorvonex.activity.Main;
import com.dorvonex.activity.ModifyNick;
import com.dorvonex.activity.ModifyPassword;
import com.dorvonex.activity.Register;
import com.dorvonex.activity.RegisterSec;
import com.dorvonex.activity.Setting;
import com.dorvonex.fragment.MessageFragment;
import com.dorvonex.fragment.TopicFragment;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Types a phone number and password on the login screen and taps 登录. */
	private void submit(Activity login, String phone, String password) {
		type(login, R.id.phone_num, phone);
		type(login, R.id.password, password);
		tap(login, R.id.login);
		settle();
	}

	/** Taps the side menu's header on the main screen (settings, or Login for a guest). */
	private Activity openSettingsFrom(Main main) {
		tap(main, R.id.sideMenuHeader);
		return follow();
	}

	@Test
	public void aGuestLogsInFromTheSideMenuAndMainLoadsTheUsersMessagesAndNewTopics() {
		Main main = openMain();
		tab(main, R.id.menuItemMessage, MessageFragment.class);
		// Before login the message tab has no 大一班 row.
		assertNull(find(main, "大一班"));
		Activity login = openSettingsFrom(main);
		// main is stopped while Login is in front, so the later restart is what has to load the
		// new user's messages and counts.
		stop(main);
		assertEquals(Login.class, login.getClass());
		submit(login, "13800000001", "123456");
		assertTrue(login.isFinishing());
		// The stored login id, nick and account type must be those of account 1 on the server.
		assertEquals(1, SharedPreferencesUtils.getLoginId(app));
		assertEquals("小明妈妈", SharedPreferencesUtils.getNick(app));
		assertEquals(1, SharedPreferencesUtils.getAccountType(app));

		restart(main);
		row(main, "大一班");
		assertEquals(View.VISIBLE, main.findViewById(R.id.messageAmount).getVisibility());
		// After the reload the new-info badge must read 4, matching the 4条新动态 row checked on the
		// topic tab.
		assertEquals("4", ((TextView) main.findViewById(R.id.newInfoTips)).getText().toString());
		tab(main, R.id.menuItemTopic, TopicFragment.class);
		row(main, "4条新动态");
		assertEquals(Setting.class, openSettingsFrom(main).getClass());
	}

	@Test
	public void loginRefusesEmptyFieldsNoNetworkAndAWrongPassword() {
		Login login = launch(Login.class);
		submit(login, "13800000001", "");
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());

		submit(login, "13800000001", "000000");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// After a wrong password the progress dialog is dismissed, the screen stays open and no
		// login is stored, so the id stays 0.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
		assertEquals(0, SharedPreferencesUtils.getLoginId(app));

		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, NetWorkUtils sees no connection, so even the right password gets
		// the network_unconnected toast.
		shadowOf(manager).setActiveNetworkInfo(null);
		submit(login, "13800000001", "123456");
		assertEquals(app.getString(R.string.network_unconnected), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void thePhoneFieldsClearIconFollowsItsTextAndATapClearsBothFields() {
		Login login = launch(Login.class);
		View clear = login.findViewById(R.id.clearPhoneNum);
		EditText phone = (EditText) login.findViewById(R.id.phone_num);
		// The clear icon follows the phone field's text: any text shows it, an empty field hides
		// it.
		phone.append("1");
		assertEquals(View.VISIBLE, clear.getVisibility());
		phone.getText().clear();
		assertEquals(View.GONE, clear.getVisibility());

		phone.setText("13800000001");
		type(login, R.id.password, "123456");
		// One tap clears the password field too, not only the phone number.
		clear.performClick();
		assertEquals("", phone.getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
	}

	@Test
	public void aNewUserRegistersInTwoStepsThenLogsIn() {
		Activity login = openSettingsFrom(openMain());
		tap(login, R.id.reg_i);
		Activity register = follow();
		assertEquals(Register.class, register.getClass());
		type(register, R.id.phone_num, "13900000009");
		type(register, R.id.password, "abc123");
		tap(register, R.id.registerAction);
		Activity second = follow();
		assertEquals(RegisterSec.class, second.getClass());
		type(second, R.id.regNick, "豆豆爸爸");
		// The reg_father choice is what the stored sex of 1 checks after login.
		tap(second, R.id.reg_father);
		tap(second, R.id.registerAction);
		settle();
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
		assertTrue(second.isFinishing());

		submit(login, "13900000009", "abc123");
		assertTrue(login.isFinishing());
		// 7 is the login id the server gives the newly registered account.
		assertEquals(7, SharedPreferencesUtils.getLoginId(app));
		assertEquals("豆豆爸爸", SharedPreferencesUtils.getNick(app));
		assertEquals(1, SharedPreferencesUtils.getSex(app));
	}

	@Test
	public void changingTheNickChangesItOnTheServerAndInTheStoredAccount() {
		Main main = openMain();
		logIn("13800000001");
		tap(openSettingsFrom(main), R.id.modifyNick);
		Activity modify = follow();
		assertEquals(ModifyNick.class, modify.getClass());
		assertEquals("小明妈妈", ((TextView) modify.findViewById(R.id.nick)).getText().toString());
		type(modify, R.id.nick, "明明妈妈");
		tap(modify, R.id.modifyBtn);
		settle();
		assertTrue(modify.isFinishing());
		assertEquals("明明妈妈", SharedPreferencesUtils.getNick(app));
		// Both copies of the nick change: the stored one and the accounts row with accountid 1 on
		// the server.
		assertEquals("明明妈妈", server.find("accounts", "accountid", 1).get("nick").getAsString());
	}

	@Test
	public void afterAPasswordChangeOnlyTheNewOneLogsIn() {
		Main main = openMain();
		logIn("13800000001");
		// The stored password must never contain the typed text, checked before and after the
		// change.
		assertFalse("the password is not kept as typed", SharedPreferencesUtils.getPassword(app).contains("123456"));
		tap(openSettingsFrom(main), R.id.modifyPass);
		Activity modify = follow();
		assertEquals(ModifyPassword.class, modify.getClass());
		type(modify, R.id.ownPass, "123456");
		type(modify, R.id.password1, "654321");
		type(modify, R.id.password2, "654321");
		tap(modify, R.id.modifyBtn);
		settle();
		assertTrue(modify.isFinishing());
		assertFalse(SharedPreferencesUtils.getPassword(app).contains("654321"));

		Login login = launch(Login.class);
		// After the change the old password is refused and only the new one finishes Login.
		submit(login, "13800000001", "123456");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		submit(login, "13800000001", "654321");
		assertTrue(login.isFinishing());
	}

	@Test
	public void loggingOutSignsOutOfChatAndSendsLoginGatedScreensToLoginAgain() {
		Main main = openMain();
		logIn("13800000001");
		assertTrue(EMChatManager.getInstance().isConnected());
		// Account 1 signs in to chat as tg_1.
		assertEquals("tg_1", app.getUserName());
		Activity setting = openSettingsFrom(main);
		tap(setting, R.id.aboutApp);
		Activity about = follow();
		assertEquals(AboutApp.class, about.getClass());
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.versionText)).getText().toString());

		tap(setting, R.id.logout);
		assertTrue(setting.isFinishing());
		assertEquals(0, SharedPreferencesUtils.getLoginId(app));
		// Logging out finishes Setting without starting any screen, clears the login id and
		// disconnects chat.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(EMChatManager.getInstance().isConnected());
		// A chat text arriving from tg_3 after logout must raise no notification.
		EMChatManager.getInstance().receiveTextMessage(app, "tg_3", "在吗");
		settle();
		assertEquals("no receiver after log out", 0, notifications().size());
		assertEquals(Login.class, openSettingsFrom(main).getClass());
	}
}
