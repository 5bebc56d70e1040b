package com.tencent.kgvmp.statecode;

import com.tencent.kgvmp.channel.ChannelType;

/**
 * The channel in use; StateCodes remaps scene values only while it is SOCKET.
 */
public class ChannelState {
    public static ChannelType channelType = ChannelType.NONE;
}
