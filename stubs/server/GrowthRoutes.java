package server;

/** The calls of the growth screens. */
class GrowthRoutes {
	static void register(ReplacementServer server) {
	}
}
