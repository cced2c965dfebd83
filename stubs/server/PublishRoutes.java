package server;

/** The calls of the publish screens. */
class PublishRoutes {
	static void register(ReplacementServer server) {
	}
}
