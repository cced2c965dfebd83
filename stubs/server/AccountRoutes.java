package server;

/** The calls of the account screens. */
class AccountRoutes {
	static void register(ReplacementServer server) {
	}
}
