package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The calls of the publish screens. "topic/publish" adds a row to "topics" (Topic fields), counts
 * it in its circle ("circles".topics) and leaves an unread row in "feeds" for every other member
 * of the circle (Feed fields; receiverid = the member, accountid = authid = the publisher).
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
			String dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			JsonArray photos = photoItems(server, request.param("dir"), request.param("photos"));
			int topicId = server.nextId("topics", "topicid");
			JsonObject topic = new JsonObject();
			topic.addProperty("topicid", topicId);
			topic.addProperty("circleid", circleId);
			topic.addProperty("circlename", circle == null ? "" : circle.get("name").getAsString());
			topic.addProperty("title", request.param("title"));
			topic.addProperty("desc", request.param("content"));
			topic.addProperty("content", request.param("content"));
			topic.addProperty("accountid", accountId);
			topic.add("nick", account.get("nick"));
			topic.add("avatar", account.get("avatar"));
			topic.add("levelname", account.get("levelname"));
			topic.addProperty("vtitle", "");
			topic.addProperty("fromnow", "刚刚");
			topic.addProperty("dt", dt);
			topic.addProperty("ispick", false);
			topic.addProperty("isrecommend", false);
			topic.addProperty("hasphoto", photos.size() != 0);
			topic.addProperty("isask", "1".equals(request.param("isask")));
			topic.addProperty("praise", 0);
			topic.addProperty("comment", 0);
			topic.addProperty("favorite", 0);
			topic.add("photos", photos);
			topic.add("reply", new JsonArray());
			topic.addProperty("sharlink", "");
			topic.addProperty("topictype", 0);
			topic.addProperty("activityid", request.intParam("activityid"));
			if (circle != null) {
				int topics = (circle.has("topics") ? circle.get("topics").getAsInt() : 0) + 1;
				circle.addProperty("topics", topics);
				topic.addProperty("circletopicamount", topics);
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

	/**
	 * The uploaded photos of a publish call as PhotoItems: each {filename, width, height} of the
	 * JSON array becomes {photoid, file, file_s, file_m, file_l = {server}files/<dir>/<first char of
	 * filename>/<filename>, width, height}. A photo the server does not hold is refused.
	 */
	static JsonArray photoItems(ReplacementServer server, String dir, String photos) {
		JsonArray items = new JsonArray();
		if (photos.isEmpty()) {
			return items;
		}
		int photoId = 1;
		for (JsonElement topic : server.table("topics")) {
			JsonElement topicPhotos = topic.getAsJsonObject().get("photos");
			for (JsonElement photo : topicPhotos == null || !topicPhotos.isJsonArray() ? new JsonArray()
					: topicPhotos.getAsJsonArray()) {
				if (photo.getAsJsonObject().has("photoid")) {
					photoId = Math.max(photoId, photo.getAsJsonObject().get("photoid").getAsInt() + 1);
				}
			}
		}
		for (JsonElement element : JsonParser.parseString(photos).getAsJsonArray()) {
			JsonObject photo = element.getAsJsonObject();
			String name = photo.get("filename").getAsString();
			String key = dir + "/" + name.charAt(0) + "/" + name;
			if (!server.files.containsKey(key)) {
				throw new ReplacementServer.Failure("图片未上传");
			}
			String url = server.getUrl() + "files/" + key;
			JsonObject item = new JsonObject();
			item.addProperty("photoid", photoId++);
			item.addProperty("file", url);
			item.addProperty("file_s", url);
			item.addProperty("file_m", url);
			item.addProperty("file_l", url);
			item.add("width", photo.get("width"));
			item.add("height", photo.get("height"));
			items.add(item);
		}
		return items;
	}
}
