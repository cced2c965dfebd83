package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the replacement server (stand-in for the app's backend).
 * The calls of the topic screens: the circles, joining and leaving one, and the topic lists.
 * Table "circles": Circle fields (name, desc, avatar, isclass, toplevel...); isjoin, loginlevel,
 * members and topics are computed per call. "circle_members": {circleid, accountid, level}.
 * "topics": Topic fields as "topic/publish" writes them (topicid, circleid, title, desc, content,
 * accountid, nick, avatar, levelname, dt "yyyy-MM-dd HH:mm:ss", ispick, isrecommend, isask,
 * praise, photos [PhotoItem], activityid; circleid 0 for an activity's topic); circlename,
 * comment, favorite, hasphoto and fromnow are computed per call. "favorites": {accountid,
 * topicid}, newest last.
 */
class TopicRoutes {
	static void register(ReplacementServer server) {
		// accountid -> [Circle]: the interest circles and the classes the account is in
		server.route("circle/list", request -> {
			int accountId = request.intParam("accountid");
			JsonArray circles = new JsonArray();
			for (JsonElement row : server.table("circles")) {
				JsonObject circle = row.getAsJsonObject();
				JsonObject member = member(server, circle.get("circleid").getAsInt(), accountId);
				if (!isTrue(circle, "isclass") || member != null) {
					circles.add(circle(server, circle, member));
				}
			}
			return circles;
		});
		// accountid, circleid, join (true: join, false: leave) -> nothing
		server.route("circle/join", request -> {
			int accountId = request.intParam("accountid");
			int circleId = request.intParam("circleid");
			if (server.find("accounts", "accountid", accountId) == null) {
				throw new ReplacementServer.Failure("请先登录");
			}
			if (server.find("circles", "circleid", circleId) == null) {
				throw new ReplacementServer.Failure("圈子不存在");
			}
			JsonObject member = member(server, circleId, accountId);
			if (Boolean.parseBoolean(request.param("join")) && member == null) {
				member = new JsonObject();
				member.addProperty("circleid", circleId);
				member.addProperty("accountid", accountId);
				member.addProperty("level", 1);
				server.table("circle_members").add(member);
			} else if (!Boolean.parseBoolean(request.param("join")) && member != null) {
				server.table("circle_members").remove(member);
			}
			return null;
		});
		// accountid, type, id, keyword, page (from 1), order (0 newest, 1 most replied)
		// -> {page, total (pages), topics: [Topic]}
		server.route("topic/list", request -> {
			int accountId = request.intParam("accountid");
			int id = request.intParam("id");
			List<JsonObject> topics = new ArrayList<>();
			Comparator<JsonObject> newest = Comparator.comparing((JsonObject t) -> t.get("dt").getAsString())
					.thenComparingInt(t -> t.get("topicid").getAsInt()).reversed();
			Comparator<JsonObject> hot = Comparator.comparingInt((JsonObject t) -> -comments(server, t))
					.thenComparingInt(t -> t.has("praise") ? -t.get("praise").getAsInt() : 0).thenComparing(newest);
			Comparator<JsonObject> order = request.intParam("order") == 1 ? hot : newest;
			Comparator<JsonObject> recommendedFirst = Comparator
					.comparing((JsonObject t) -> !isTrue(t, "isrecommend")).thenComparing(order);
			switch (request.intParam("type")) {
			case 0: // the circles the account has joined
				for (JsonObject topic : rows(server)) {
					if (member(server, topic.get("circleid").getAsInt(), accountId) != null) {
						topics.add(topic);
					}
				}
				topics.sort(recommendedFirst);
				break;
			case 1: // hot, case 2: latest; both of the interest circles
			case 2:
				for (JsonObject topic : rows(server)) {
					JsonObject circle = server.find("circles", "circleid", topic.get("circleid").getAsInt());
					if (circle != null && !isTrue(circle, "isclass")) {
						topics.add(topic);
					}
				}
				topics.sort(request.intParam("type") == 1 ? hot : newest);
				break;
			case 3: // a circle's
				topics.addAll(server.where("topics", "circleid", id));
				topics.sort(recommendedFirst);
				break;
			case 4: // account id's favourites, newest first
				List<JsonObject> favorites = server.where("favorites", "accountid", id);
				for (int i = favorites.size() - 1; i >= 0; i--) {
					JsonObject topic = server.find("topics", "topicid", favorites.get(i).get("topicid").getAsInt());
					if (topic != null) {
						topics.add(topic);
					}
				}
				break;
			case 5: // account id's
				for (JsonObject topic : server.where("topics", "accountid", id)) {
					if (visible(server, topic, accountId)) {
						topics.add(topic);
					}
				}
				topics.sort(newest);
				break;
			case 7: // activity id's
				topics.addAll(server.where("topics", "activityid", id));
				topics.sort(newest);
				break;
			case 8: // the keyword in title or content
				String keyword = request.param("keyword");
				for (JsonObject topic : rows(server)) {
					if (visible(server, topic, accountId) && !keyword.isEmpty() && (text(topic, "title").contains(keyword)
							|| text(topic, "content").contains(keyword))) {
						topics.add(topic);
					}
				}
				topics.sort(newest);
				break;
			case 9: // the topics account id has replied to, last replied first
				List<JsonObject> replies = server.where("replies", "accountid", id);
				replies.sort(Comparator.comparing((JsonObject r) -> r.get("dt").getAsString()).reversed());
				Set<Integer> topicIds = new LinkedHashSet<>();
				for (JsonObject reply : replies) {
					topicIds.add(reply.get("topicid").getAsInt());
				}
				for (int topicId : topicIds) {
					JsonObject topic = server.find("topics", "topicid", topicId);
					if (topic != null) {
						topics.add(topic);
					}
				}
				break;
			case 10: // the topics of the accounts account id follows
				for (JsonObject follow : server.where("follows", "accountid", id)) {
					for (JsonObject topic : server.where("topics", "accountid", follow.get("followid").getAsInt())) {
						if (visible(server, topic, accountId)) {
							topics.add(topic);
						}
					}
				}
				topics.sort(newest);
				break;
			}
			int total = Math.max(1, (topics.size() + ReplacementServer.PAGE_SIZE - 1) / ReplacementServer.PAGE_SIZE);
			int page = Math.max(1, request.intParam("page"));
			JsonArray items = new JsonArray();
			for (JsonObject topic : ReplacementServer.page(topics, page)) {
				items.add(topic(server, topic, accountId));
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("page", page);
			reply.addProperty("total", total);
			reply.add("topics", items);
			return reply;
		});
	}

	private static List<JsonObject> rows(ReplacementServer server) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement row : server.table("topics")) {
			rows.add(row.getAsJsonObject());
		}
		return rows;
	}

	/** A class circle's topics are seen by its members only. */
	private static boolean visible(ReplacementServer server, JsonObject topic, int accountId) {
		JsonObject circle = server.find("circles", "circleid", topic.get("circleid").getAsInt());
		return circle == null || !isTrue(circle, "isclass")
				|| member(server, circle.get("circleid").getAsInt(), accountId) != null;
	}

	static JsonObject member(ReplacementServer server, int circleId, int accountId) {
		for (JsonObject member : server.where("circle_members", "circleid", circleId)) {
			if (member.get("accountid").getAsInt() == accountId) {
				return member;
			}
		}
		return null;
	}

	/** A circle as Circle reads it, for the account whose membership row (or null) is given. */
	static JsonObject circle(ReplacementServer server, JsonObject row, JsonObject member) {
		JsonObject circle = row.deepCopy();
		int circleId = row.get("circleid").getAsInt();
		circle.addProperty("isjoin", member != null);
		circle.addProperty("loginlevel", member == null ? 0 : member.get("level").getAsInt());
		circle.addProperty("members", server.where("circle_members", "circleid", circleId).size());
		circle.addProperty("topics", server.where("topics", "circleid", circleId).size());
		return circle;
	}

	/** A topic as Topic reads it, for the account asking. */
	private static JsonObject topic(ReplacementServer server, JsonObject row, int accountId) {
		JsonObject topic = row.deepCopy();
		int topicId = row.get("topicid").getAsInt();
		JsonObject account = server.find("accounts", "accountid", row.get("accountid").getAsInt());
		for (String field : new String[] { "nick", "avatar", "levelname", "vtitle" }) {
			topic.add(field, account.get(field));
		}
		JsonObject circle = server.find("circles", "circleid", row.get("circleid").getAsInt());
		topic.addProperty("circlename", circle == null ? "" : text(circle, "name"));
		if (!topic.has("desc")) {
			String content = text(row, "content");
			topic.addProperty("desc", content.length() > 50 ? content.substring(0, 50) : content);
		}
		topic.addProperty("comment", comments(server, row));
		topic.addProperty("favorite", server.where("favorites", "topicid", topicId).size());
		boolean isfavorite = false;
		for (JsonObject favorite : server.where("favorites", "topicid", topicId)) {
			isfavorite |= favorite.get("accountid").getAsInt() == accountId;
		}
		topic.addProperty("isfavorite", isfavorite);
		topic.addProperty("isself", row.get("accountid").getAsInt() == accountId);
		topic.addProperty("isjoin", member(server, row.get("circleid").getAsInt(), accountId) != null);
		topic.addProperty("hasphoto", row.has("photos") && row.getAsJsonArray("photos").size() != 0);
		topic.addProperty("fromnow", fromNow(row.get("dt").getAsString()));
		return topic;
	}

	private static int comments(ReplacementServer server, JsonObject topic) {
		return server.where("replies", "topicid", topic.get("topicid").getAsInt()).size();
	}

	/** "刚刚", "n分钟前", "n小时前", "n天前", or the date for a month or more. */
	static String fromNow(String dt) {
		try {
			long minutes = (System.currentTimeMillis()
					- new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dt).getTime()) / 60000;
			if (minutes < 1) {
				return "刚刚";
			} else if (minutes < 60) {
				return minutes + "分钟前";
			} else if (minutes < 24 * 60) {
				return minutes / 60 + "小时前";
			} else if (minutes < 30 * 24 * 60) {
				return minutes / (24 * 60) + "天前";
			}
		} catch (ParseException e) {
			return dt;
		}
		return dt.substring(0, 10);
	}

	static boolean isTrue(JsonObject row, String field) {
		JsonElement value = row.get(field);
		return value != null && !value.isJsonNull()
				&& (value.getAsJsonPrimitive().isBoolean() ? value.getAsBoolean() : value.getAsInt() != 0);
	}

	static String text(JsonObject row, String field) {
		JsonElement value = row.get(field);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}
}
