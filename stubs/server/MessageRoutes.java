package server;

/** The calls of the message screens. */
class MessageRoutes {
	static void register(ReplacementServer server) {
	}
}
