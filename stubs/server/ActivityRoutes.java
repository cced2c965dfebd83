package server;

/** The calls of the activity screens. */
class ActivityRoutes {
	static void register(ReplacementServer server) {
	}
}
