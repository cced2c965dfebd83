/*
 * Talks to the dynamic endpoints of one circle. load pages through tweet/list like the feed pager,
 * with page advanced only in onData and onlyTeacher read when the request is built. getCircle asks
 * class/info, while praise and getTweet share tweet(), which posts one tweet id and parses one
 * TweetItems. All dynamics are parsed through tweetGson, so every TweetItems starts from the same
 * default object.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.bean.Circle;
import com.dorvonex.bean.TweetItems;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * A class's dynamics, newest first, a page at a time (what 1 with a List<TweetItems>, each of data
 * type 6), all or only the teachers'; also the class itself (what 3 with a Circle), a praise (what
 * 4 with the dynamic as it now is) and one dynamic (what 5). Errors: what 2 with a message.
 */
public class TweetListApi extends BaseApi {
	/**
	 * The creator hands Gson a TweetItems built with zeros, nulls and false; values in the JSON
	 * then overwrite those fields, so keys missing from a reply keep these defaults. Static, so
	 * every instance shares one Gson.
	 */
	private static final Gson tweetGson = new GsonBuilder().registerTypeAdapter(TweetItems.class,
			new InstanceCreator<TweetItems>() {
				@Override
				public TweetItems createInstance(Type type) {
					return new TweetItems(0, 0, null, 0, null, null, null, null, 0, false, false, 0, 0, null, 0, false,
							null, null, null, false, null, 0, null);
				}
			}).create();
	private final int circleId;
	/**
	 * Last page that arrived; loadNextPage asks for page + 1.
	 */
	private int page = 1;
	/**
	 * False until isOnlyTeacher(true). Changing it does not reset page, so a following
	 * loadNextPage keeps counting from the old list's page; refresh starts the new filter at page
	 * 1.
	 */
	private boolean onlyTeacher;

	public TweetListApi(Handler handler, Application application, int circleId) {
		super(handler, application);
		this.circleId = circleId;
	}

	/** Teachers only: the next load asks for the teachers' dynamics only. */
	public void isOnlyTeacher(boolean onlyTeacher) {
		this.onlyTeacher = onlyTeacher;
	}

	public void refresh() {
		load(1);
	}

	public void loadNextPage() {
		load(page + 1);
	}

	private void load(final int target) {
		Map<String, String> params = loginParams();
		params.put("circleid", String.valueOf(circleId));
		params.put("onlyteacher", onlyTeacher ? "1" : "0");
		params.put("page", String.valueOf(target));
		post("tweet/list", params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				page = target;
				List<TweetItems> tweets = tweetGson.fromJson(data, new TypeToken<List<TweetItems>>() {
				}.getType());
				send(1, tweets);
			}
		});
	}

	public void getCircle() {
		Map<String, String> params = loginParams();
		params.put("circleid", String.valueOf(circleId));
		// The reply is parsed as a single Circle and sent with what 3.
		post("class/info", params, reply(3, Circle.class));
	}

	/** 赞，或取消赞 */
	public void praise(int tweetId) {
		tweet("tweet/praise", tweetId, 4);
	}

	public void getTweet(int tweetId) {
		tweet("tweet/detail", tweetId, 5);
	}

	/**
	 * Shared by praise and getTweet: both post only the tweet id on top of the login params and
	 * answer with the parsed dynamic under their own what code; what is final so the anonymous
	 * Reply can capture it.
	 */
	private void tweet(String name, int tweetId, final int what) {
		Map<String, String> params = loginParams();
		params.put("tweetid", String.valueOf(tweetId));
		post(name, params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				send(what, tweetGson.fromJson(data, TweetItems.class));
			}
		});
	}
}
