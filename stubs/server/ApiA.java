package server;

/** The stand-in server's answers for generation A (StubServer). */
class ApiA {
    static void register(StubServer server) {
    }
}
