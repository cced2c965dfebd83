/*
 * Registers the account routes: login finds the row by loginaccount, checks the password and
 * returns a copy without it; register refuses a known phone and adds a row filled with defaults;
 * nick and password change the stored row in place.
 */
package server;

import com.google.gson.JsonObject;

/**
 * Part of the replacement server (stand-in for the app's backend).
 * The calls of the account screens: log in, register, change nick, change password. Table
 * "accounts": one row per account, AccountMini / ContactAccount / CircleMember field names plus
 * "password"; "loginaccount" is the phone number that logs in.
 */
class AccountRoutes {
	static void register(ReplacementServer server) {
		// account, pass -> AccountMini
		server.route("account/login", request -> {
			JsonObject account = server.find("accounts", "loginaccount", request.param("account"));
			if (account == null) {
				throw new ReplacementServer.Failure("账号不存在");
			}
			if (!account.get("password").getAsString().equals(request.param("pass"))) {
				throw new ReplacementServer.Failure("密码错误");
			}
			JsonObject mini = account.deepCopy();
			mini.remove("password");
			return mini;
		});
		// account, pass, nick, sex -> new accountid; a parent's account
		server.route("account/register", request -> {
			String phone = request.param("account");
			if (server.find("accounts", "loginaccount", phone) != null) {
				throw new ReplacementServer.Failure("该手机号已注册");
			}
			JsonObject account = new JsonObject();
			int id = server.nextId("accounts", "accountid");
			account.addProperty("accountid", id);
			account.addProperty("loginaccount", phone);
			account.addProperty("password", request.param("pass"));
			account.addProperty("nick", request.param("nick"));
			account.addProperty("sex", request.intParam("sex"));
			account.addProperty("accounttype", 1);
			for (String field : new String[] { "avatar", "avatar_s", "avatar_m", "avatar_l", "remark", "vtitle", "email",
					"address", "banner" }) {
				account.addProperty(field, "");
			}
			account.addProperty("levelname", "Lv1");
			account.addProperty("birthstatus", 0);
			account.addProperty("classamount", 0);
			account.addProperty("integral", 0);
			account.addProperty("tel", phone);
			server.table("accounts").add(account);
			return id;
		});
		// accountid, nick
		server.route("account/nick", request -> {
			server.account(request.intParam("accountid")).addProperty("nick", request.param("nick"));
			return null;
		});
		// accountid, oldpass, pass
		server.route("account/password", request -> {
			JsonObject account = server.account(request.intParam("accountid"));
			if (!account.get("password").getAsString().equals(request.param("oldpass"))) {
				throw new ReplacementServer.Failure("原密码错误");
			}
			account.addProperty("password", request.param("pass"));
			return null;
		});
	}
}
