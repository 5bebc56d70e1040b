package com.tencent.kgvmp.channel;

/**
 * The channel the vendor data goes over; NONE until one is chosen.
 */
public enum ChannelType {
    NONE,
    SOCKET
}
