package server;

/** The stand-in server's answers for generation B (StubServer). */
class ApiB {
    static void register(StubServer server) {
    }
}
