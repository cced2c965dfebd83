/*
 * Registers the message-tab routes, which read the server tables and add counts. message/list
 * copies the account's "messages" rows. A class row (type 1) gets its unread tip count from
 * unreadTips, and the system-notice row (type 5) gets the unread count plus the newest content and
 * dt from infos. message/sysinfos returns copies of one page and then marks the stored rows read,
 * so the count drops on the next list. The weather route matches the city with or without a
 * trailing 市.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement server (stand-in for the app's backend).
 * The calls of the message screens: the message list, accounts by ids, a user's classes, the find
 * tab, system notices and the weather. Table "messages": MessageListItem fields plus "accountid",
 * the account whose list shows the row (the id is the target's: circle, activity...); a class
 * row's msg2 is counted from the unread "tweetfeeds" of its class. Table
 * "sysinfos": Info fields; unread while "isread" is false. Table "findinfos": FindInfo fields,
 * grouped by groupname. Table "weather": Weather fields, one row per city.
 */
class MessageRoutes {
	static void register(ReplacementServer server) {
		// accountid -> [MessageListItem]; a class entry counts the unread tips, the system notice
		// entry the unread notices
		server.route("message/list", request -> {
			int accountId = request.intParam("accountid");
			List<JsonObject> infos = infos(server, accountId);
			JsonArray items = new JsonArray();
			for (JsonObject row : server.where("messages", "accountid", accountId)) {
				JsonObject item = row.deepCopy();
				if (item.get("type").getAsInt() == 1) {
					item.addProperty("msg2", unreadTips(server, accountId, item.get("id").getAsInt()));
				}
				if (item.get("type").getAsInt() == 5) {
					int unread = 0;
					for (JsonObject info : infos) {
						unread += info.get("isread").getAsBoolean() ? 0 : 1;
					}
					item.addProperty("msg2", unread);
					if (!infos.isEmpty()) {
						item.addProperty("subtitle", infos.get(0).get("content").getAsString());
						item.addProperty("dt", infos.get(0).get("dt").getAsString());
					}
				}
				items.add(item);
			}
			return items;
		});
		// ids "42,57," -> [AccountMini] of the accounts that exist
		server.route("message/accounts", request -> {
			JsonArray accounts = new JsonArray();
			for (String id : request.param("ids").split(",")) {
				JsonObject row = id.trim().isEmpty() ? null : server.find("accounts", "accountid", id.trim());
				if (row != null) {
					accounts.add(ReplacementServer.mini(row));
				}
			}
			return accounts;
		});
		// accountid -> [MessageListItem] of type 1, one per class circle the account is in
		server.route("message/classes", request -> {
			int accountId = request.intParam("accountid");
			JsonArray items = new JsonArray();
			for (JsonObject member : server.where("circle_members", "accountid", accountId)) {
				JsonObject circle = server.find("circles", "circleid", member.get("circleid").getAsInt());
				if (circle == null || !TopicRoutes.isTrue(circle, "isclass")) {
					continue;
				}
				JsonObject item = new JsonObject();
				item.addProperty("id", circle.get("circleid").getAsInt());
				item.addProperty("title", TopicRoutes.text(circle, "name"));
				item.addProperty("subtitle", TopicRoutes.text(circle, "desc"));
				item.addProperty("pic", TopicRoutes.text(circle, "avatar"));
				item.addProperty("dt", "");
				item.addProperty("msg2", unreadTips(server, accountId, circle.get("circleid").getAsInt()));
				item.addProperty("type", 1);
				item.addProperty("url", "");
				// the account's class entry, if its list has one, brings its time
				for (JsonObject row : server.where("messages", "accountid", accountId)) {
					if (row.get("type").getAsInt() == 1 && row.get("id").getAsInt() == circle.get("circleid").getAsInt()) {
						item.add("subtitle", row.get("subtitle"));
						item.add("dt", row.get("dt"));
					}
				}
				items.add(item);
			}
			return items;
		});
		// -> [FindListItem]: parm1 the group's name, parm2 its FindInfo rows
		server.route("message/find", request -> {
			Map<String, JsonArray> groups = new LinkedHashMap<>();
			for (JsonElement row : server.table("findinfos")) {
				String name = row.getAsJsonObject().get("groupname").getAsString();
				groups.computeIfAbsent(name, key -> new JsonArray()).add(row);
			}
			JsonArray items = new JsonArray();
			for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
				JsonObject item = new JsonObject();
				item.addProperty("parm1", group.getKey());
				item.add("parm2", group.getValue());
				items.add(item);
			}
			return items;
		});
		// accountid, page (from 1) -> [Info], newest first; the rows sent are read from then on
		server.route("message/sysinfos", request -> {
			List<JsonObject> infos = infos(server, request.intParam("accountid"));
			JsonArray page = new JsonArray();
			for (JsonObject info : ReplacementServer.page(infos, request.intParam("page"))) {
				page.add(info.deepCopy());
				info.addProperty("isread", true);
			}
			return page;
		});
		// city ("北京" or "北京市") -> [Weather]; a city with no forecast is refused
		server.route("message/weather", request -> {
			String city = request.param("city").trim();
			if (city.isEmpty()) {
				throw new ReplacementServer.Failure("没有城市信息");
			}
			for (JsonElement row : server.table("weather")) {
				String name = row.getAsJsonObject().get("currentCity").getAsString();
				if (name.equals(city) || name.replaceAll("市$", "").equals(city.replaceAll("市$", ""))) {
					JsonArray weathers = new JsonArray();
					weathers.add(row);
					return weathers;
				}
			}
			throw new ReplacementServer.Failure("暂无" + city + "的天气信息");
		});
	}

	/** The tips (praises and comments on the account's dynamics) in the class not yet listed to it. */
	private static int unreadTips(ReplacementServer server, int accountId, int circleId) {
		int unread = 0;
		for (JsonObject feed : server.where("tweetfeeds", "owner", accountId)) {
			if (feed.get("circleid").getAsInt() == circleId && !feed.get("isread").getAsBoolean()) {
				unread++;
			}
		}
		return unread;
	}

	/** The account's system notices, newest first. */
	private static List<JsonObject> infos(ReplacementServer server, int accountId) {
		List<JsonObject> infos = server.where("sysinfos", "accountid", accountId);
		infos.sort(Comparator.comparing((JsonObject row) -> row.get("dt").getAsString()).reversed());
		return infos;
	}
}
