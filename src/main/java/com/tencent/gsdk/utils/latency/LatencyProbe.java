/*
 * Wraps a subclass's probe in measure, passing each result, failures included, to the listener
 * when one is set and then returning it.
 */
package com.tencent.gsdk.utils.latency;

import java.net.InetAddress;

abstract class LatencyProbe implements LatencyMeasurer {

    private LatencyListener listener;

    @Override
    public short measure(InetAddress address, int port, int timeoutMs) {
        short latency = probe(address, port, timeoutMs);
        // A null listener just skips notification.
        if (listener != null) {
            listener.onLatency(latency);
        }
        return latency;
    }

    protected abstract short probe(InetAddress address, int port, int timeoutMs);
}
