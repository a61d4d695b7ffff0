package testing;

import java.nio.file.Paths;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/** The stub backend on a free loopback port, with its shipped data file, for one test class. */
public class StubServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Exception {
        server = new StubServer(0, Paths.get("stubs/server/backend-data.json"));
        server.start();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
