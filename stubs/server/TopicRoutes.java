package server;

/** The calls of the topic screens. */
class TopicRoutes {
	static void register(ReplacementServer server) {
	}
}
