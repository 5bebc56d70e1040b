/*
 * Callback handed each latency result, including -1 on failure.
 */
package com.tencent.gsdk.utils.latency;

interface LatencyListener {
    void onLatency(short latency);
}
