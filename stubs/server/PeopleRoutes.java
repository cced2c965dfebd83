package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the replacement server (stand-in for the app's backend).
 * The calls of the people screens: circle members, follows and fans, an account's details, the
 * circle dynamics and picture changes. Table "follows": {accountid, followid} (accountid follows
 * followid). Table "feeds": Feed fields (accountid = the topic's publisher) plus "receiverid", the
 * account whose dynamics list shows the row; unread while "isread" is false.
 */
class PeopleRoutes {
	/** The CircleMember fields an account row gives. */
	private static final String[] MEMBER_FIELDS = { "accountid", "loginaccount", "nick", "levelname", "alias",
			"avatar_s", "avatar_l", "accounttype", "sex" };

	static void register(ReplacementServer server) {
		// accountid, id, type (1 members of circle id, 2 whom account id follows, 3 its fans), page
		// -> {total, members: [CircleMember]}
		server.route("people/members", request -> {
			int id = request.intParam("id");
			List<JsonObject> members = new ArrayList<>();
			if (request.intParam("type") == 1) {
				List<JsonObject> rows = server.where("circle_members", "circleid", id);
				rows.sort(Comparator.comparingInt((JsonObject row) -> -row.get("level").getAsInt())
						.thenComparingInt(row -> row.get("accountid").getAsInt()));
				for (JsonObject row : rows) {
					JsonObject member = member(server, row.get("accountid").getAsInt());
					member.addProperty("level", row.get("level").getAsInt());
					members.add(member);
				}
			} else {
				boolean follows = request.intParam("type") == 2;
				for (JsonObject row : server.where("follows", follows ? "accountid" : "followid", id)) {
					members.add(member(server, row.get(follows ? "followid" : "accountid").getAsInt()));
				}
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("total", members.size());
			JsonArray page = new JsonArray();
			ReplacementServer.page(members, request.intParam("page")).forEach(page::add);
			reply.add("members", page);
			return reply;
		});
		// accountid (who looks), id -> ContactAccount with its counts
		server.route("people/detail", request -> {
			int id = request.intParam("id");
			JsonObject account = server.find("accounts", "accountid", id);
			if (account == null) {
				throw new ReplacementServer.Failure("该用户不存在");
			}
			JsonObject detail = account.deepCopy();
			detail.remove("password");
			List<JsonObject> topics = server.where("topics", "accountid", id);
			int praise = 0;
			for (JsonObject topic : topics) {
				praise += topic.has("praise") ? topic.get("praise").getAsInt() : 0;
			}
			detail.addProperty("topics", topics.size());
			detail.addProperty("praise", praise);
			detail.addProperty("circles", server.where("circle_members", "accountid", id).size());
			detail.addProperty("following", server.where("follows", "accountid", id).size());
			detail.addProperty("follower", server.where("follows", "followid", id).size());
			boolean isfollow = false;
			for (JsonObject row : server.where("follows", "followid", id)) {
				isfollow |= row.get("accountid").getAsInt() == request.intParam("accountid");
			}
			detail.addProperty("isfollow", isfollow);
			return detail;
		});
		// accountid, page -> [Feed], newest first; the rows sent are read from then on
		server.route("circle/dynamics", request -> {
			List<JsonObject> feeds = server.where("feeds", "receiverid", request.intParam("accountid"));
			feeds.sort(Comparator.comparingInt((JsonObject row) -> -row.get("id").getAsInt()));
			JsonArray page = new JsonArray();
			for (JsonObject feed : ReplacementServer.page(feeds, request.intParam("page"))) {
				page.add(feed.deepCopy());
				feed.addProperty("isread", true);
			}
			return page;
		});
		// accountid -> count of unread feeds
		server.route("circle/dynamics/amount", request -> {
			int amount = 0;
			for (JsonObject feed : server.where("feeds", "receiverid", request.intParam("accountid"))) {
				amount += feed.has("isread") && feed.get("isread").getAsBoolean() ? 0 : 1;
			}
			return amount;
		});
		// accountid, id (-1: all the account's feeds)
		server.route("circle/dynamics/delete", request -> {
			int id = request.intParam("id");
			List<JsonObject> feeds = server.where("feeds", "receiverid", request.intParam("accountid"));
			feeds.removeIf(feed -> id != -1 && feed.get("id").getAsInt() != id);
			if (feeds.isEmpty() && id != -1) {
				throw new ReplacementServer.Failure("该动态不存在");
			}
			for (JsonObject feed : feeds) {
				server.table("feeds").remove(feed);
			}
			return null;
		});
		// type, parm1 (circle 12/14, account 17/18, the kid's account 25/26), parm2 (file name, an
		// upload to the "account" folder) -> the picture's URL, recorded on the row
		server.route("picture/change", request -> {
			String file = request.param("parm2");
			String key = "account/" + file.charAt(0) + "/" + file;
			if (!server.files.containsKey(key)) {
				throw new ReplacementServer.Failure("图片未上传");
			}
			String url = server.getUrl() + "files/" + key;
			int type = request.intParam("type");
			String table = type == 12 || type == 14 ? "circles" : type == 17 || type == 18 ? "accounts" : "kids";
			JsonObject row = server.find(table, table.equals("circles") ? "circleid" : "accountid",
					request.intParam("parm1"));
			if (row == null) {
				throw new ReplacementServer.Failure("更换图片失败");
			}
			switch (type) {
			case 14:
				row.addProperty("avatar_m", url);
				row.addProperty("avatar", url);
				break;
			case 17:
				row.addProperty("avatar_s", url);
				row.addProperty("avatar_m", url);
				row.addProperty("avatar_l", url);
				row.addProperty("avatar", url);
				break;
			case 25:
				row.addProperty("kidavatar", url);
				break;
			case 26:
				row.addProperty("kidbanner", url);
				break;
			default: // 12, 18
				row.addProperty("banner", url);
			}
			return url;
		});
	}

	/** An account as a CircleMember (level 0). */
	private static JsonObject member(ReplacementServer server, int accountId) {
		JsonObject account = server.find("accounts", "accountid", accountId);
		JsonObject member = new JsonObject();
		for (String field : MEMBER_FIELDS) {
			if (account.has(field)) {
				member.add(field, account.get(field));
			}
		}
		member.addProperty("level", 0);
		return member;
	}
}
