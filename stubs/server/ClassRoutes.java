package server;

/** The calls of the class screens. */
class ClassRoutes {
	static void register(ReplacementServer server) {
	}
}
