/*
 * Pages through many kinds of topic list through one endpoint, sending type, id, keyword, page and
 * order each time. It remembers the current page and the total the server reports. refresh,
 * loadMore, loadDataOnPage, loadLastPage and orderBy all go through load, and only a successful
 * reply moves page. On page 1 of the subscribed or circle list, local forms still waiting to
 * upload are merged in and sorted.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.bean.BaseData;
import com.dorvonex.bean.Topic;
import com.dorvonex.bean.TopicOrReplyForm;
import com.dorvonex.db.TaskDao;
import com.dorvonex.fragment.TopicListFragment;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Pages of a topic list (types of TopicListFragment: 0 subscribed, 1 hot, 2 latest, 3 a circle's,
 * 4 an account's favourites, 5 an account's topics, 7 an activity's, 8 a search; and the two
 * below). id is the circle, account or activity the type names. Pages count from 1. what 1 with the
 * page's List<BaseData>, 2 with the server's message. On the first page of the subscribed and
 * circle lists the user's topics still waiting to upload come first.
 */
public class TopicListApi extends BaseApi {
	/** Topics the logged-in user has replied to. */
	public static final int MY_REPLY_TOPIC_LIST = 9;
	/** Topics of the accounts the logged-in user follows. */
	public static final int FOLLOWING_TOPIC_LIST = 10;

	/**
	 * Builds each Topic from its constructor, like TopicDetailApi's Gson but without a TopicReply
	 * adapter.
	 */
	private static final Gson topicGson = new GsonBuilder().registerTypeAdapter(Topic.class,
			new InstanceCreator<Topic>() {
				@Override
				public Topic createInstance(Type type) {
					return new Topic(0, 0, null, null, null, null, 0, null, null, null, null, false, false, false,
							false, false, 0, 0, false, 0, false, false, null, null, false, null, 0, 0, null, null, 0);
				}
			}).create();

	private final int type;
	private final int id;
	private final String keyword;
	private int page = 1;
	/**
	 * The server's "total", replaced on every successful reply.
	 */
	private int totalPages = 1;
	/** 0 newest first, 1 most replied first. */
	private int order;

	public TopicListApi(Handler handler, Application application, int type, int id, String keyword) {
		super(handler, application);
		this.type = type;
		this.id = id;
		this.keyword = keyword;
	}

	public void refresh() {
		load(1);
	}

	public void loadMore() {
		load(page + 1);
	}

	public void loadDataOnPage(int page) {
		load(page);
	}

	/**
	 * Changing the order always restarts at page 1.
	 */
	public void orderBy(int flag) {
		order = flag;
		load(1);
	}

	/** The page before the current one. */
	public void loadLastPage() {
		// Never goes below 1: on page 1 it reloads page 1.
		load(Math.max(page - 1, 1));
	}

	public int getPage() {
		return page;
	}

	public int getTotalPages() {
		return totalPages;
	}

	/** Puts recommended topics first, then the upload forms (newest first), then the other topics. */
	public void reorderingTopicList(List<BaseData> topics) {
		Collections.sort(topics, new Comparator<BaseData>() {
			@Override
			public int compare(BaseData a, BaseData b) {
				// The ranks are 0 for a recommended topic, 1 for an upload form and 2 for any
				// other topic.
				int rank = rank(a) - rank(b);
				if (rank == 0 && a instanceof TopicOrReplyForm) {
					// Between two forms the larger id sorts first. For forms 5 and 8, compare(5,
					// 8) gives 8 - 5 = 3, so 8 comes first. Topics of equal rank return 0, so the
					// stable Collections.sort keeps their server order.
					return ((TopicOrReplyForm) b).getId() - ((TopicOrReplyForm) a).getId();
				}
				return rank;
			}

			private int rank(BaseData data) {
				if (data instanceof TopicOrReplyForm) {
					return 1;
				}
				// Anything that is not a form is cast to Topic, so the list must hold only these
				// two kinds.
				return ((Topic) data).isIsrecommend() ? 0 : 2;
			}
		});
	}

	private void load(final int requested) {
		// Read at request time, not in onData, so the forms merged belong to the user who asked.
		final int accountId = SharedPreferencesUtils.getLoginId(application);
		Map<String, String> params = loginParams();
		params.put("type", String.valueOf(type));
		params.put("id", String.valueOf(id));
		// A null keyword is sent as an empty string.
		params.put("keyword", keyword == null ? "" : keyword);
		params.put("page", String.valueOf(requested));
		params.put("order", String.valueOf(order));
		post("topic/list", params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				JsonObject reply = data.getAsJsonObject();
				List<Topic> topics = topicGson.fromJson(reply.get("topics"), new TypeToken<List<Topic>>() {
				}.getType());
				totalPages = reply.get("total").getAsInt();
				// A page past the end comes back empty and leaves the current page as it was.
				if (!topics.isEmpty() || requested == 1) {
					// The page number is taken from the server's answer, not from requested.
					page = reply.get("page").getAsInt();
				}
				List<BaseData> datas = new ArrayList<BaseData>(topics);
				// Forms are merged only for page 1 and only when the stored login id is non-zero.
				if (requested == 1 && accountId != 0) {
					List<TopicOrReplyForm> forms = null;
					if (type == TopicListFragment.ORDER_TOPIC_LIST) {
						forms = TaskDao.getUnUploadedTopics(accountId);
					} else if (type == TopicListFragment.NORMAL_CIRCLE_TOPIC_LIST) {
						forms = TaskDao.getUnUploadedTopicsByCircleId(accountId, id);
					}
					if (forms != null) {
						datas.addAll(forms);
						// Sorting happens only when forms were added, so other pages and lists
						// keep the server's order.
						reorderingTopicList(datas);
					}
				}
				send(1, datas);
			}
		});
	}
}
