package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the replacement server (stand-in for the app's backend).
 * The calls of the publish screens. "topic/publish" adds a row to "topics" (Topic fields) and
 * leaves an unread row in "feeds" for every other member of the circle (Feed fields; receiverid =
 * the member, accountid = authid = the publisher).
 */
class PublishRoutes {
	static void register(ReplacementServer server) {
		// accountid, circleid, activityid, title, content, isask (1/0), lon, lat, dev, dir, photos
		// (JSON [{filename, width, height}]) -> the new topicid
		server.route("topic/publish", request -> {
			int accountId = request.intParam("accountid");
			int circleId = request.intParam("circleid");
			JsonObject account = server.find("accounts", "accountid", accountId);
			JsonObject circle = server.find("circles", "circleid", circleId);
			if (account == null) {
				throw new ReplacementServer.Failure("请先登录");
			}
			if (circle == null && request.intParam("activityid") == 0) {
				throw new ReplacementServer.Failure("圈子不存在");
			}
			String dt = ReplacementServer.now();
			JsonArray photos = server.photoItems(request.param("dir"), request.param("photos"));
			int topicId = server.nextId("topics", "topicid");
			JsonObject topic = new JsonObject();
			topic.addProperty("topicid", topicId);
			topic.addProperty("circleid", circleId);
			topic.addProperty("title", request.param("title"));
			topic.addProperty("desc", request.param("content"));
			topic.addProperty("content", request.param("content"));
			topic.addProperty("accountid", accountId);
			topic.add("nick", account.get("nick"));
			topic.add("avatar", account.get("avatar"));
			topic.add("levelname", account.get("levelname"));
			topic.addProperty("vtitle", "");
			topic.addProperty("dt", dt);
			topic.addProperty("ispick", false);
			topic.addProperty("isrecommend", false);
			topic.addProperty("isask", "1".equals(request.param("isask")));
			topic.addProperty("praise", 0);
			topic.add("photos", photos);
			topic.addProperty("sharlink", "");
			topic.addProperty("topictype", 0);
			topic.addProperty("activityid", request.intParam("activityid"));
			if (circle != null) {
				for (JsonObject member : server.where("circle_members", "circleid", circleId)) {
					if (member.get("accountid").getAsInt() == accountId) {
						continue;
					}
					JsonObject feed = new JsonObject();
					feed.addProperty("id", server.nextId("feeds", "id"));
					feed.add("receiverid", member.get("accountid"));
					feed.addProperty("accountid", accountId);
					feed.addProperty("tips", account.get("nick").getAsString() + "发表了新话题");
					feed.addProperty("topicid", topicId);
					feed.addProperty("topictitle", request.param("title"));
					feed.addProperty("authid", accountId);
					feed.add("authnick", account.get("nick"));
					feed.addProperty("content", request.param("content"));
					feed.addProperty("circleid", circleId);
					feed.add("circlename", circle.get("name"));
					feed.addProperty("isread", false);
					feed.addProperty("dt", dt);
					feed.add("photos", photos.deepCopy());
					server.table("feeds").add(feed);
				}
			}
			server.table("topics").add(topic);
			return topicId;
		});
	}
}
