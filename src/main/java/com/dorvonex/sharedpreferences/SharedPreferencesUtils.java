/*
 * Reads and clears the signed-in user's data in one private preferences file, "saveInfo", under
 * the SP_* keys. Writes go through the Editor from getUserEditor, which opens the same file, so
 * committed values are what the getters return. Each getter returns a fixed default when its key
 * is absent. passwordHash only builds a salted digest string and stores nothing. logout empties
 * the file, after which isLogin reports false because the account id falls back to 0.
 */
package com.dorvonex.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SharedPreferencesUtils {

	/**
	 * The getters read these keys, so values written through getUserEditor must use the same
	 * constants to be found.
	 */
	public static String SP_ACCOUNTID = "accountId";
	public static String SP_NICK = "nick";
	public static String SP_AVATAR_S = "avatar_s";
	public static String SP_AVATAR_M = "avatar_m";
	public static String SP_AVATAR_L = "avatar_l";
	public static String SP_SEX = "sex";
	public static String SP_BIRTH_STATUS = "birthStatus";
	public static String SP_ACCOUNTTYPE = "accounttype";
	public static String SP_VTITLE = "vtitle";
	public static String SP_LEVELNAME = "levelname";
	public static String SP_CLASSAMOUNT = "classamount";
	public static String SP_PASSWORD = "password";
	public static String SP_REGISTERID = "registerId";
	public static String SP_VERSION_CODE = "versionCode";

	/**
	 * 获取存储的版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		SharedPreferences sp = getUserSharedPreferences(context);
		return sp.getInt(SP_VERSION_CODE, 0);
	}

	/**
	 * 获取存储账号信息的SharedPreferences的Editor
	 * 
	 * @param context
	 * @return
	 */
	public static SharedPreferences.Editor getUserEditor(Context context) {
		// Each call returns a new Editor; edits reach the file only after commit or apply.
		SharedPreferences sp = context.getSharedPreferences("saveInfo",
				Context.MODE_PRIVATE);
		return sp.edit();
	}

	/**
	 * 密码的存储形式，不存明文：随机盐与PBKDF2摘要的十六进制，以“:”分隔
	 */
	public static String passwordHash(String password) {
		try {
			// A fresh 16-byte salt on each call makes two digests of the same password differ, so
			// checking a password needs the salt read back from the stored string.
			byte[] salt = new byte[16];
			new SecureRandom().nextBytes(salt);
			// 10000 PBKDF2 iterations with a 256-bit key length give a 32-byte hash; a null
			// password throws NullPointerException at toCharArray.
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
			// BigInteger(1, ...) reads the bytes as unsigned, and the zero-padded widths restore
			// any leading zero bytes: 16 bytes give 32 hex digits and 32 bytes give 64, so the
			// result is always 97 characters, salt first, then the hash.
			return String.format("%032x:%064x", new BigInteger(1, salt), new BigInteger(1, hash));
		} catch (GeneralSecurityException e) {
			// A missing algorithm or a rejected key spec surfaces as an unchecked
			// IllegalStateException, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 获取存储账号信息的SharedPreferences
	 * 
	 * @param context
	 * @return
	 */
	public static SharedPreferences getUserSharedPreferences(Context context) {
		return context.getSharedPreferences("saveInfo",
				Context.MODE_PRIVATE);
	}

	/**
	 * 获取所存账号密码的摘要（见passwordHash），默认为pass
	 * 
	 * @param context
	 * @return
	 */
	public static String getPassword(Context context) {
		SharedPreferences sp = getUserSharedPreferences(context);
		return sp.getString(SP_PASSWORD, "pass");
	}

	/**
	 * 获取accoundId
	 * 
	 * @param context
	 * @return 默认为 0
	 */
	public static int getLoginId(Context context) {
		SharedPreferences sp = getUserSharedPreferences(context);
		return sp.getInt(SP_ACCOUNTID, 0);
	}

	/**
	 * 获取昵称
	 * 
	 * @param context
	 * @return
	 */
	public static String getNick(Context context) {
		SharedPreferences sp = getUserSharedPreferences(context);
		return sp.getString(SP_NICK, "test");
	}

	/**
	 * 获取小头像
	 * 
	 * @param context
	 * @return
	 */
	public static String getAvatar_s(Context context) {
		SharedPreferences sp = getUserSharedPreferences(context);
		return sp.getString(SP_AVATAR_S, "");
	}

	/**
	 * 获取中等头像
	 * 
	 * @param context
	 * @return
	 */
	public static String getAvatar_m(Context context) {
		SharedPreferences sp = getUserSharedPreferences(context);
		return sp.getString(SP_AVATAR_M, "");
	}

	/**
	 * 获取大头像
	 * 
	 * @param context
	 * @return
	 */
	public static String getAvatar_l(Context context) {
		SharedPreferences sp = getUserSharedPreferences(context);
		return sp.getString(SP_AVATAR_L, "");
	}

	/**
	 * 获取等级
	 * 
	 * @param context
	 * @return
	 */
	public static String getLevelName(Context context) {
		SharedPreferences sp = getUserSharedPreferences(context);
		return sp.getString(SP_LEVELNAME, "");
	}

	/**
	 * 获取V头衔
	 * 
	 * @param context
	 * @return
	 */
	public static String getVtitle(Context context) {
		SharedPreferences sp = getUserSharedPreferences(context);
		return sp.getString(SP_VTITLE, "");
	}

	/**
	 * 获取已加入班级数量
	 * 
	 * @param context
	 * @return
	 */
	public static int getClassAmount(Context context) {
		SharedPreferences sp = getUserSharedPreferences(context);
		return sp.getInt(SP_CLASSAMOUNT, 0);
	}

	/**
	 * 获取accountType
	 * 
	 * @param context
	 * @return 默认为 0
	 */
	public static int getAccountType(Context context) {
		SharedPreferences sp = getUserSharedPreferences(context);
		return sp.getInt(SP_ACCOUNTTYPE, 0);
	}

	/**
	 * 获取极光推送的registerID
	 * 
	 * @param context
	 * @return
	 */
	public static String getJpushRegisterID(Context context) {
		SharedPreferences sp = getUserSharedPreferences(context);
		return sp.getString(SP_REGISTERID, "");
	}
	
	/**
	 * 获取用户性别
	 * @param context
	 * @return
	 */
	public static int getSex(Context context) {
		SharedPreferences sp = getUserSharedPreferences(context);
		return sp.getInt(SP_SEX, 0);
	}
	
	/**
	 * 退出登陆时清空用户数据
	 * @param context
	 */
	public static void logout(Context context) {
		SharedPreferences.Editor editor = getUserEditor(context);
		// commit writes synchronously; clear removes every key in the file, including versionCode
		// and registerId, not only the account fields.
		editor.clear().commit();
	}
	
	/**
	 * 判断当前是否登录
	 * 
	 * @param context
	 * @return true 为已登陆， 反之false
	 */
	public static boolean isLogin(Context context) {
		int loginId = getLoginId(context);
		// 0 is the default in getLoginId, so an account id that was cleared or never written reads
		// as logged out.
		return loginId == 0 ? false : true;
	}
}
