package server;

/** The calls of the people screens. */
class PeopleRoutes {
	static void register(ReplacementServer server) {
	}
}
