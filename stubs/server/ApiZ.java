package server;

/** The stand-in server's answers for generation Z (StubServer). */
class ApiZ {
    static void register(StubServer server) {
    }
}
