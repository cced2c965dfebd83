package server;

/** The calls of the detail screens. */
class DetailRoutes {
	static void register(ReplacementServer server) {
	}
}
