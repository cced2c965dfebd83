package server;

/** The calls the app makes at start: the advertisements. */
class StartRoutes {
	static void register(ReplacementServer server) {
		server.route("advertisements", request -> server.table("advertisements"));
	}
}
