/*
 * Registers the topic detail, reply, report, share and short-profile routes. Replies and reports
 * are new rows whose ids come from nextId. topic/detail and topic/reply/detail return copies that
 * reply joins with the writer's nick, levelname, vtitle and small avatar, and topic/detail
 * recomputes comment from the reply rows. Sharing writes a "tweets" row whose content carries the
 * topic's title. Each route that takes a topicid first goes through topic, which fails when no row
 * matches.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the replacement server (stand-in for the app's backend).
 * The calls of the detail screens: a topic with its replies, replying, a reply, reporting, sharing
 * a topic to a class, and an account's short profile. Table "replies" (owned here): replyid,
 * topicid, accountid, content, dt, photos, praise, comment; the writer's nick, avatar, levelname
 * and vtitle come from "accounts" when read. Table "reports": reportid, accountid, topicid, type,
 * content, dt.
 */
class DetailRoutes {
	static void register(ReplacementServer server) {
		// accountid, topicid -> the topic with "reply": its replies, oldest first, each with its replyid
		server.route("topic/detail", request -> {
			JsonObject topic = topic(server, request.intParam("topicid")).deepCopy();
			JsonArray replies = new JsonArray();
			for (JsonObject reply : server.where("replies", "topicid", request.intParam("topicid"))) {
				replies.add(reply(server, reply, request.intParam("accountid")));
			}
			topic.add("reply", replies);
			topic.addProperty("comment", replies.size());
			topic.addProperty("isself", topic.get("accountid").getAsInt() == request.intParam("accountid"));
			return topic;
		});
		// accountid, topicid, content, lon, lat, dev, dir, photos -> the new reply's id
		server.route("topic/reply", request -> {
			topic(server, request.intParam("topicid"));
			JsonObject reply = new JsonObject();
			int replyId = server.nextId("replies", "replyid");
			reply.addProperty("replyid", replyId);
			reply.addProperty("topicid", request.intParam("topicid"));
			reply.addProperty("accountid", request.intParam("accountid"));
			reply.addProperty("content", request.param("content"));
			reply.addProperty("dt", ReplacementServer.now());
			reply.add("photos", server.photoItems(request.param("dir"), request.param("photos")));
			reply.addProperty("praise", 0);
			reply.addProperty("comment", 0);
			server.table("replies").add(reply);
			return replyId;
		});
		// accountid, replyid -> the reply
		server.route("topic/reply/detail", request -> {
			JsonObject reply = server.find("replies", "replyid", request.intParam("replyid"));
			if (reply == null) {
				throw new ReplacementServer.Failure("回复不存在");
			}
			return reply(server, reply, request.intParam("accountid"));
		});
		// accountid, topicid, type, content -> nothing
		server.route("topic/report", request -> {
			topic(server, request.intParam("topicid"));
			JsonObject report = new JsonObject();
			report.addProperty("reportid", server.nextId("reports", "reportid"));
			report.addProperty("accountid", request.intParam("accountid"));
			report.addProperty("topicid", request.intParam("topicid"));
			report.addProperty("type", request.param("type"));
			report.addProperty("content", request.param("content"));
			report.addProperty("dt", ReplacementServer.now());
			server.table("reports").add(report);
			return null;
		});
		// accountid -> the classes (circles with isclass) the account belongs to
		server.route("share/classes", request -> {
			JsonArray classes = new JsonArray();
			for (JsonObject member : server.where("circle_members", "accountid", request.intParam("accountid"))) {
				JsonObject circle = server.find("circles", "circleid", member.get("circleid").getAsInt());
				if (circle != null && TopicRoutes.isTrue(circle, "isclass")) {
					classes.add(TopicRoutes.circle(server, circle, member));
				}
			}
			return classes;
		});
		// accountid, topicid, circleid -> the id of the class dynamic (a row of "tweets", as "tweet/publish"
		// writes them, plus the shared topic's id) that carries the topic's title
		server.route("topic/share", request -> {
			JsonObject topic = topic(server, request.intParam("topicid"));
			if (server.find("circles", "circleid", request.intParam("circleid")) == null) {
				throw new ReplacementServer.Failure("班级不存在");
			}
			JsonObject tweet = new JsonObject();
			int tweetId = server.nextId("tweets", "tweetid");
			tweet.addProperty("tweetid", tweetId);
			tweet.addProperty("circleid", request.intParam("circleid"));
			tweet.addProperty("accountid", request.intParam("accountid"));
			tweet.addProperty("content", "分享话题：" + topic.get("title").getAsString());
			tweet.addProperty("dt", ReplacementServer.now());
			tweet.addProperty("lbs", "");
			tweet.addProperty("toplevel", 0);
			tweet.addProperty("originid", 0);
			tweet.add("photolist", new JsonArray());
			tweet.addProperty("topicid", request.intParam("topicid"));
			server.table("tweets").add(tweet);
			return tweetId;
		});
		// accountid, id -> the short profile (AccountMini) of account id
		server.route("account/mini", request -> {
			return ReplacementServer.mini(server.account(request.intParam("id")));
		});
	}

	private static JsonObject topic(ReplacementServer server, int topicId) {
		JsonObject topic = server.find("topics", "topicid", topicId);
		if (topic == null) {
			throw new ReplacementServer.Failure("话题不存在");
		}
		return topic;
	}

	/** A reply as TopicReply reads it, for the account asking. */
	private static JsonObject reply(ReplacementServer server, JsonObject row, int loginId) {
		JsonObject reply = row.deepCopy();
		JsonObject account = server.account(row.get("accountid").getAsInt());
		for (String field : new String[] { "nick", "levelname", "vtitle" }) {
			reply.add(field, account.get(field));
		}
		reply.add("avatar", account.get("avatar_s"));
		reply.addProperty("isself", row.get("accountid").getAsInt() == loginId);
		return reply;
	}
}
