package com.cynemex.ai38_v2;

import org.junit.rules.ExternalResource;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.util.Properties;

import standin.backend.BackendServer;
import standin.ppt.PptServiceStandIn;

/**
 * Runs the stand-ins of stubs/server for a test class, on the ports of the host settings that the
 * test manifest names (build/test-hosts.properties).
 */
public class StandIns extends ExternalResource {
    public final BackendServer backend = new BackendServer();
    public final PptServiceStandIn ppt = new PptServiceStandIn();

    @Override
    protected void before() throws IOException {
        Properties hosts = new Properties();
        try (Reader reader = new FileReader("build/test-hosts.properties")) {
            hosts.load(reader);
        }
        backend.start(URI.create(hosts.getProperty("API_HOST")).getPort());
        ppt.start(URI.create(hosts.getProperty("PPT_API_HOST")).getPort());
    }

    @Override
    protected void after() {
        backend.stop();
        ppt.stop();
    }
}
