// Stand-in for Unity's UnityPlayer (the Unity engine is not served): UnitySendMessage records and
// prints what the game sends to its scripts, in the order it is sent.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Each message as {gameObject, method, argument}. */
    public static final List<String[]> sent = new ArrayList<String[]>();

    public static synchronized void UnitySendMessage(String gameObject, String method, String arg) {
        sent.add(new String[] {gameObject, method, arg});
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + arg);
    }
}
