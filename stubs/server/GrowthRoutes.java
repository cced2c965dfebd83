/*
 * Registers the kid and growth-record routes. kid finds the account's kid row or adds an empty
 * one, so kid/info and kid/edit return a stored row, which edit changes in place after checking
 * the name and birth date. Growth docs are listed by id, largest first, and each copy gets an age
 * from age: a doc written 45 days after the third birthday gives "3-45".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the replacement server (stand-in for the app's backend).
 * The calls of the growth record. Table "kids": KidInfo fields (accountid, kidname, kidavatar,
 * kidbanner, kidbirthdate "yyyy-MM-dd"), one per account. Table "growdocs": GrowDoc fields (id,
 * content, accountid, dt, hasphoto, lbs, photolist = PhotoItem list); "age" is computed per reply
 * from the kid's birth date and dt as "<years>-<days since the last birthday>".
 */
class GrowthRoutes {
	static void register(ReplacementServer server) {
		// accountid -> KidInfo (an empty one is kept for an account that has none yet)
		server.route("kid/info", request -> kid(server, request.intParam("accountid")));
		// accountid, kidname, kidbirthdate -> the saved KidInfo
		server.route("kid/edit", request -> {
			String name = request.param("kidname").trim();
			String birthdate = request.param("kidbirthdate").trim();
			if (name.isEmpty()) {
				throw new ReplacementServer.Failure("宝宝名字不能为空");
			}
			try {
				if (LocalDate.parse(birthdate).isAfter(LocalDate.now())) {
					throw new ReplacementServer.Failure("生日不能晚于今天");
				}
			} catch (DateTimeParseException e) {
				throw new ReplacementServer.Failure("生日格式不正确");
			}
			JsonObject kid = kid(server, request.intParam("accountid"));
			kid.addProperty("kidname", name);
			kid.addProperty("kidbirthdate", birthdate);
			return kid;
		});
		// accountid, page (from 1) -> [GrowDoc], newest first
		server.route("growdoc/list", request -> {
			int accountId = request.intParam("accountid");
			String birthdate = kid(server, accountId).get("kidbirthdate").getAsString();
			List<JsonObject> docs = server.where("growdocs", "accountid", accountId);
			docs.sort(Comparator.comparingInt((JsonObject row) -> -row.get("id").getAsInt()));
			JsonArray page = new JsonArray();
			for (JsonObject row : ReplacementServer.page(docs, request.intParam("page"))) {
				JsonObject doc = row.deepCopy();
				doc.addProperty("age", age(birthdate, doc.get("dt").getAsString()));
				page.add(doc);
			}
			return page;
		});
		// accountid, circleid, content, lon, lat, dev, lbs, isask, topicid, dir, photos -> new id
		server.route("growdoc/publish", request -> {
			JsonArray photos = server.photoItems(request.param("dir"), request.param("photos"));
			if (request.param("content").trim().isEmpty() && photos.size() == 0) {
				throw new ReplacementServer.Failure("内容不能为空!");
			}
			int id = server.nextId("growdocs", "id");
			JsonObject doc = new JsonObject();
			doc.addProperty("id", id);
			doc.addProperty("content", request.param("content"));
			doc.addProperty("accountid", request.intParam("accountid"));
			doc.addProperty("dt", ReplacementServer.now());
			doc.addProperty("hasphoto", photos.size() > 0);
			doc.addProperty("lbs", request.param("lbs"));
			doc.add("photolist", photos);
			server.table("growdocs").add(doc);
			return id;
		});
		// accountid, id: only the doc's own account may delete it
		server.route("growdoc/delete", request -> {
			JsonObject doc = server.find("growdocs", "id", request.intParam("id"));
			if (doc == null || doc.get("accountid").getAsInt() != request.intParam("accountid")) {
				throw new ReplacementServer.Failure("该档案不存在");
			}
			server.table("growdocs").remove(doc);
			return null;
		});
	}

	/** The account's kid row, added empty when there is none. */
	private static JsonObject kid(ReplacementServer server, int accountId) {
		JsonObject kid = server.find("kids", "accountid", accountId);
		if (kid == null) {
			kid = new JsonObject();
			kid.addProperty("accountid", accountId);
			kid.addProperty("kidname", "");
			kid.addProperty("kidavatar", "");
			kid.addProperty("kidbanner", "");
			kid.addProperty("kidbirthdate", "");
			server.table("kids").add(kid);
		}
		return kid;
	}

	/** "3-45": 3 years and 45 days past the last birthday on the doc's day; "" without a birth date. */
	static String age(String birthdate, String dt) {
		try {
			LocalDate birth = LocalDate.parse(birthdate);
			LocalDate day = LocalDate.parse(dt.substring(0, 10));
			long years = ChronoUnit.YEARS.between(birth, day);
			if (years < 0) {
				return "";
			}
			return years + "-" + ChronoUnit.DAYS.between(birth.plusYears(years), day);
		} catch (RuntimeException e) {
			return "";
		}
	}
}
