package com.tencent.gsdk.utils.latency;

import java.net.InetAddress;

interface LatencyMeasurer {

    /**
     * measure latency, return latency in ms.
     * -1 returns when failed.
     *
     * @return latency in ms
     */
    short measure(InetAddress address, int port, int timeoutMs);
}
