/*
 * Registers the class, dynamic and notice routes on the server's in-memory tables. Dynamic rows
 * are stored bare, and tweetView builds every reply copy by joining the author from "accounts"
 * with the praises and comments, so the praise and comment counts are recomputed from the
 * "praises" and "tweet_comments" rows on each read. Praising toggles a row. Praising or commenting
 * adds a "tweetfeeds" tip for the owner through feed, and a comment also adds one for its toid;
 * feed skips the actor's own dynamics and owner 0. "tweet/feeds" marks the listed tips read on the
 * stored rows. newest sorts the list it is given in place by an id, largest first, and the teacher
 * check needs an accounttype of at least 2.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the replacement server (stand-in for the app's backend).
 * The calls of the class screens. Tables: "tweets" (a class's dynamics: TweetItems fields without
 * the author's and the counted ones), "tweet_comments" {id, subjectid, accountid, toid, content, dt},
 * "praises" {tweetid, accountid}, "tweetfeeds" (the praises (type 3) and comments (type 2) on an
 * account's dynamics: TweetFeed fields plus "owner", "circleid", "isread"), "schools" {circleid,
 * cateid, schoolid, name, weburl} (a kindergarten's circle and its notice category) and "notices"
 * (SchoolNotice fields plus "expiredt"). The class circle is a row of "circles", its members rows of
 * "circle_members" {circleid, accountid, level}.
 */
class ClassRoutes {
	static void register(ReplacementServer server) {
		// accountid, circleid -> Circle, with isjoin and loginlevel (the member's level, 0 for none)
		server.route("class/info", request -> {
			JsonObject circle = server.find("circles", "circleid", request.intParam("circleid"));
			if (circle == null) {
				throw new ReplacementServer.Failure("班级不存在");
			}
			return TopicRoutes.circle(server, circle,
					TopicRoutes.member(server, request.intParam("circleid"), request.intParam("accountid")));
		});
		// accountid, circleid, onlyteacher (1: teachers' and head teachers' only), page -> List<TweetItems>
		server.route("tweet/list", request -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject tweet : newest(server.where("tweets", "circleid", request.intParam("circleid")), "tweetid")) {
				if (request.intParam("onlyteacher") != 1 || isTeacher(server, tweet.get("accountid").getAsInt())) {
					rows.add(tweet);
				}
			}
			List<JsonObject> reply = new ArrayList<JsonObject>();
			for (JsonObject tweet : ReplacementServer.page(rows, request.intParam("page"))) {
				reply.add(tweetView(server, tweet, request.intParam("accountid")));
			}
			return reply;
		});
		// accountid, tweetid -> TweetItems
		server.route("tweet/detail", request -> tweetView(server, tweet(server, request.intParam("tweetid")),
				request.intParam("accountid")));
		// accountid, tweetid: praises the dynamic, or takes the praise back -> TweetItems as it now is
		server.route("tweet/praise", request -> {
			int accountId = request.intParam("accountid");
			JsonObject tweet = tweet(server, request.intParam("tweetid"));
			JsonObject praise = null;
			for (JsonObject row : server.where("praises", "tweetid", tweet.get("tweetid").getAsInt())) {
				if (row.get("accountid").getAsInt() == accountId) {
					praise = row;
				}
			}
			if (praise != null) {
				server.table("praises").remove(praise);
			} else {
				praise = new JsonObject();
				praise.addProperty("tweetid", tweet.get("tweetid").getAsInt());
				praise.addProperty("accountid", accountId);
				server.table("praises").add(praise);
				feed(server, tweet.get("accountid").getAsInt(), tweet, accountId, 3, "");
			}
			return tweetView(server, tweet, accountId);
		});
		// accountid, subjectid (the dynamic), toid (the account answered, 0 none), content -> new id
		server.route("tweet/comment", request -> {
			int accountId = request.intParam("accountid");
			JsonObject tweet = tweet(server, request.intParam("subjectid"));
			if (request.param("content").trim().isEmpty()) {
				throw new ReplacementServer.Failure("评论内容不能为空");
			}
			int id = server.nextId("tweet_comments", "id");
			JsonObject comment = new JsonObject();
			comment.addProperty("id", id);
			comment.addProperty("subjectid", tweet.get("tweetid").getAsInt());
			comment.addProperty("accountid", accountId);
			comment.addProperty("toid", request.intParam("toid"));
			comment.addProperty("content", request.param("content"));
			comment.addProperty("dt", ReplacementServer.now());
			server.table("tweet_comments").add(comment);
			int owner = tweet.get("accountid").getAsInt();
			feed(server, owner, tweet, accountId, 2, request.param("content"));
			if (request.intParam("toid") != owner) {
				feed(server, request.intParam("toid"), tweet, accountId, 2, request.param("content"));
			}
			return id;
		});
		// accountid, circleid, content, lon, lat, dev, lbs, isask, topicid, dir, photos -> new tweetid
		server.route("tweet/publish", request -> {
			if (server.find("circles", "circleid", request.intParam("circleid")) == null) {
				throw new ReplacementServer.Failure("班级不存在");
			}
			int id = server.nextId("tweets", "tweetid");
			JsonObject tweet = new JsonObject();
			tweet.addProperty("tweetid", id);
			tweet.addProperty("circleid", request.intParam("circleid"));
			tweet.addProperty("accountid", request.intParam("accountid"));
			tweet.addProperty("content", request.param("content"));
			tweet.addProperty("dt", ReplacementServer.now());
			tweet.addProperty("lbs", request.param("lbs"));
			tweet.addProperty("toplevel", 0);
			tweet.addProperty("originid", 0);
			tweet.add("photolist", server.photoItems(request.param("dir"), request.param("photos")));
			server.table("tweets").add(tweet);
			return id;
		});
		// accountid, circleid, page -> List<TweetFeed> on the account's dynamics in the class; they
		// are read from then on
		server.route("tweet/feeds", request -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject feed : newest(server.where("tweetfeeds", "owner", request.intParam("accountid")), "id")) {
				if (feed.get("circleid").getAsInt() == request.intParam("circleid")) {
					rows.add(feed);
				}
			}
			List<JsonObject> reply = new ArrayList<JsonObject>();
			for (JsonObject feed : ReplacementServer.page(rows, request.intParam("page"))) {
				feed.addProperty("isread", true);
				JsonObject view = feed.deepCopy();
				JsonObject actor = server.account(feed.get("accountid").getAsInt());
				view.add("nick", actor.get("nick"));
				view.add("avatar", actor.get("avatar_s"));
				JsonObject tweet = server.find("tweets", "tweetid", feed.get("tweetid").getAsInt());
				JsonArray photos = tweet == null ? new JsonArray() : tweet.getAsJsonArray("photolist");
				view.addProperty("tweetphoto", photos.size() == 0 ? "" : photos.get(0).getAsJsonObject().get("file_s").getAsString());
				view.addProperty("tweetcontent", tweet == null ? "" : tweet.get("content").getAsString());
				reply.add(view);
			}
			return reply;
		});
		// accountid, id (-1: all the account's tips)
		server.route("tweet/feeds/delete", request -> {
			int id = request.intParam("id");
			boolean found = false;
			for (JsonObject feed : server.where("tweetfeeds", "owner", request.intParam("accountid"))) {
				if (id == -1 || feed.get("id").getAsInt() == id) {
					server.table("tweetfeeds").remove(feed);
					found = true;
				}
			}
			if (!found && id != -1) {
				throw new ReplacementServer.Failure("该提醒已删除");
			}
			return null;
		});
		// accountid, circleid (a kindergarten's) -> MiniSchool; teachers and head teachers may send
		server.route("school/info", request -> {
			JsonObject school = server.find("schools", "circleid", request.intParam("circleid"));
			if (school == null) {
				throw new ReplacementServer.Failure("园所不存在");
			}
			List<JsonObject> notices = server.where("notices", "cateid", school.get("cateid").getAsInt());
			JsonObject reply = new JsonObject();
			reply.add("cateid", school.get("cateid"));
			reply.add("schoolid", school.get("schoolid"));
			reply.addProperty("cansend", isTeacher(server, request.intParam("accountid")));
			reply.addProperty("total", notices.size());
			reply.addProperty("sendtotal", server.where("notices", "accountid", request.intParam("accountid")).size());
			reply.add("weburl", school.get("weburl"));
			return reply;
		});
		// accountid, cateid -> List<SchoolNotice>, newest first
		server.route("notice/list", request -> {
			List<JsonObject> reply = new ArrayList<JsonObject>();
			for (JsonObject notice : newest(server.where("notices", "cateid", request.intParam("cateid")), "id")) {
				reply.add(noticeView(notice, request.intParam("accountid")));
			}
			return reply;
		});
		// accountid, id -> SchoolNotice; one more reading
		server.route("notice/detail", request -> {
			JsonObject notice = server.find("notices", "id", request.intParam("id"));
			if (notice == null) {
				throw new ReplacementServer.Failure("公告不存在");
			}
			notice.addProperty("reandamount", notice.get("reandamount").getAsInt() + 1);
			return noticeView(notice, request.intParam("accountid"));
		});
		// accountid, cateid, title, content, expiredt, dir, photos -> new id
		server.route("notice/publish", request -> {
			JsonObject school = server.find("schools", "cateid", request.intParam("cateid"));
			if (school == null) {
				throw new ReplacementServer.Failure("园所不存在");
			}
			if (!isTeacher(server, request.intParam("accountid"))) {
				throw new ReplacementServer.Failure("只有老师可以发布公告");
			}
			int id = server.nextId("notices", "id");
			JsonObject notice = new JsonObject();
			notice.addProperty("id", id);
			notice.addProperty("textid", id);
			notice.addProperty("accountid", request.intParam("accountid"));
			notice.addProperty("reandamount", 0);
			notice.addProperty("title", request.param("title"));
			notice.addProperty("content", request.param("content"));
			notice.addProperty("dt", ReplacementServer.now());
			notice.addProperty("expiredt", request.param("expiredt"));
			notice.add("cateid", school.get("cateid"));
			notice.add("catename", school.get("name"));
			notice.addProperty("logo", "");
			notice.add("photolist", server.photoItems(request.param("dir"), request.param("photos")));
			server.table("notices").add(notice);
			return id;
		});
	}

	private static boolean isTeacher(ReplacementServer server, int accountId) {
		JsonObject account = server.find("accounts", "accountid", accountId);
		return account != null && account.get("accounttype").getAsInt() >= 2;
	}

	private static JsonObject tweet(ReplacementServer server, int tweetId) {
		JsonObject tweet = server.find("tweets", "tweetid", tweetId);
		if (tweet == null) {
			throw new ReplacementServer.Failure("动态不存在");
		}
		return tweet;
	}

	/** The dynamic as the account sees it: its author, praises and comments. */
	private static JsonObject tweetView(ReplacementServer server, JsonObject tweet, int loginId) {
		JsonObject view = tweet.deepCopy();
		int author = tweet.get("accountid").getAsInt();
		JsonObject account = server.account(author);
		view.add("nick", account.get("nick"));
		view.add("avatar", account.get("avatar_s"));
		view.add("accounttype", account.get("accounttype"));
		view.add("levelname", account.get("levelname"));
		view.addProperty("hasphoto", tweet.getAsJsonArray("photolist").size() > 0);
		view.addProperty("isself", author == loginId);
		view.addProperty("canmanage", author == loginId || isTeacher(server, loginId));
		JsonArray praises = new JsonArray();
		boolean praised = false;
		for (JsonObject praise : server.where("praises", "tweetid", tweet.get("tweetid").getAsInt())) {
			int accountId = praise.get("accountid").getAsInt();
			JsonObject praiser = server.account(accountId);
			JsonObject item = new JsonObject();
			item.addProperty("accountid", accountId);
			item.add("nick", praiser.get("nick"));
			item.add("avatar", praiser.get("avatar_s"));
			praises.add(item);
			praised |= accountId == loginId;
		}
		view.add("praiselist", praises);
		view.addProperty("praise", praises.size());
		view.addProperty("ispraise", praised);
		JsonArray comments = new JsonArray();
		for (JsonObject comment : server.where("tweet_comments", "subjectid", tweet.get("tweetid").getAsInt())) {
			JsonObject item = comment.deepCopy();
			item.remove("accountid");
			item.add("account", ReplacementServer.mini(server.account(comment.get("accountid").getAsInt())));
			if (comment.get("toid").getAsInt() != 0) {
				item.add("toaccount", ReplacementServer.mini(server.account(comment.get("toid").getAsInt())));
			}
			item.addProperty("isself", comment.get("accountid").getAsInt() == loginId);
			comments.add(item);
		}
		view.add("commentlist", comments);
		view.addProperty("comment", comments.size());
		return view;
	}

	/** A tip for the owner of the dynamic, unless the owner did it (or there is none). */
	private static void feed(ReplacementServer server, int owner, JsonObject tweet, int accountId, int type,
			String content) {
		if (owner == 0 || owner == accountId) {
			return;
		}
		JsonObject feed = new JsonObject();
		feed.addProperty("id", server.nextId("tweetfeeds", "id"));
		feed.addProperty("owner", owner);
		feed.add("circleid", tweet.get("circleid"));
		feed.add("tweetid", tweet.get("tweetid"));
		feed.addProperty("accountid", accountId);
		feed.addProperty("type", type);
		feed.addProperty("content", content);
		feed.addProperty("dt", ReplacementServer.now());
		feed.addProperty("isread", false);
		server.table("tweetfeeds").add(feed);
	}

	private static JsonObject noticeView(JsonObject notice, int loginId) {
		JsonObject view = notice.deepCopy();
		view.addProperty("isself", notice.get("accountid").getAsInt() == loginId);
		return view;
	}

	private static List<JsonObject> newest(List<JsonObject> rows, String id) {
		rows.sort((a, b) -> b.get(id).getAsInt() - a.get(id).getAsInt());
		return rows;
	}
}
