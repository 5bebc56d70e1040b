/*
 * Checks that SocketLatencyProbe.measure returns a connect time within the timeout for a listening
 * loopback port, and -1 for a port nobody listens on.
 */
package com.tencent.gsdk.utils.latency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;

public class SocketLatencyProbeTest {
    private final InetAddress loopback = InetAddress.getLoopbackAddress();

    @Test
    public void measuresConnectTimeToListeningServer() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, loopback)) {
            short latency = new SocketLatencyProbe().measure(loopback, server.getLocalPort(), 3000);
            assertTrue("latency " + latency, latency >= 0 && latency <= 3000);
        }
    }

    @Test
    public void closedPortGivesMinusOne() throws Exception {
        int port;
        // Port 0 makes the system pick a free port, and closing the server before measuring leaves
        // that port with no listener, so the connect is refused.
        try (ServerSocket server = new ServerSocket(0, 1, loopback)) {
            port = server.getLocalPort();
        }
        assertEquals(-1, new SocketLatencyProbe().measure(loopback, port, 3000));
    }
}
