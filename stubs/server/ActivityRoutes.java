/*
 * Lists activities by joinamount descending, then by id, one page at a time, and returns one
 * activity by id or fails.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the replacement server (stand-in for the app's backend).
 * The calls of the activity screens. Table "activities": TActivity fields (id, name, logo, desc,
 * type 1 online / 2 on site at address, begin, end "yyyy-MM-dd HH:mm:ss", joinamount).
 */
class ActivityRoutes {
	static void register(ReplacementServer server) {
		// page (from 1) -> [TActivity], the most joined first
		server.route("activity/list", request -> {
			List<JsonObject> activities = new ArrayList<>();
			for (JsonElement row : server.table("activities")) {
				activities.add(row.getAsJsonObject());
			}
			activities.sort(Comparator.comparingInt((JsonObject row) -> -row.get("joinamount").getAsInt())
					.thenComparingInt(row -> row.get("id").getAsInt()));
			return ReplacementServer.page(activities, request.intParam("page"));
		});
		// id -> TActivity
		server.route("activity/detail", request -> {
			JsonObject activity = server.find("activities", "id", request.intParam("id"));
			if (activity == null) {
				throw new ReplacementServer.Failure("该活动不存在");
			}
			return activity;
		});
	}
}
