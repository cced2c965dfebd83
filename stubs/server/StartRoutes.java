package server;

/**
 * Part of the replacement server (stand-in for the app's backend).
 * The calls the app makes at start: the advertisements.
 */
class StartRoutes {
	static void register(ReplacementServer server) {
		server.route("advertisements", request -> server.table("advertisements"));
	}
}
