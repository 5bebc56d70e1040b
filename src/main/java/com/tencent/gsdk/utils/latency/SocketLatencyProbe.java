/*
 * Estimates latency by timing a TCP connect, returning -1 when the connection fails or times out.
 */
package com.tencent.gsdk.utils.latency;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

final class SocketLatencyProbe extends LatencyProbe {

    @Override
    public short probe(InetAddress address, int port, int timeoutMs) {
        // Stays -1 unless connect succeeds, because any throwable skips the assignment below.
        short rtt = -1;
        Socket socket = null;
        try {
            socket = new Socket();
            long start = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(address, port), timeoutMs);
            long end = System.currentTimeMillis();
            // Capped at timeoutMs before the cast to short; e.g. a measured 120 ms with a 100 ms
            // timeout gives 100.
            rtt = (short) Math.min(timeoutMs, end - start);
        } catch (Throwable ignore) {
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ignore) {
            }
        }
        return rtt;
    }
}
