// Stand-in for the Unity engine at the game's start (the engine is not served). Robolectric starts
// the app the way Android does (the manifest's Application, then MainActivity created, started and
// resumed); this driver then plays Unity's part and no more: it reads Unity's calls from the file
// named on the command line, one call a line, a JSON array of the name of a public method of
// IndraUnityPlayerindraActivity and its arguments, e.g. ["setUnityGameObjectName","GameRoot"].
// It invokes each on the running activity, lets the main looper and the HTTP replies run, and
// prints each value returned; UnityPlayer prints each UnitySendMessage the game sends.
// Not a test: started by `mvn -q test-compile exec:exec -Dcalls=FILE` (see README).
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.py.game.MainActivity;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    public static void main(String[] args) {
        if (args.length < 1 || args[0].isEmpty()) {
            System.err.println("usage: UnityHost CALLS_FILE");
            System.exit(2);
        }
        System.setProperty("unity.calls", Paths.get(args[0]).toAbsolutePath().toString());
        Result result = JUnitCore.runClasses(UnityHost.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        com.rennovel.server.GameServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runLooper();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("unity.calls")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            JSONArray call = new JSONArray(line);
            String name = call.getString(0);
            Method method = find(name, call.length() - 1);
            Object[] values = new Object[call.length() - 1];
            for (int i = 0; i < values.length; i++) {
                values[i] = convert(call.get(i + 1), method.getParameterTypes()[i]);
            }
            System.out.println("call " + line.trim());
            Object returned = method.invoke(activity, values);
            if (method.getReturnType() != void.class) {
                System.out.println("return " + name + " " + returned);
            }
            runLooper();
        }
    }

    private static Method find(String name, int count) {
        for (Method m : MainActivity.class.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == count) {
                return m;
            }
        }
        throw new IllegalArgumentException("no public method " + name + " with " + count + " arguments");
    }

    private static Object convert(Object value, Class<?> type) throws Exception {
        if (type == String.class) {
            return value == org.json.JSONObject.NULL ? null : String.valueOf(value);
        } else if (type == int.class) {
            return Integer.parseInt(String.valueOf(value));
        } else if (type == float.class) {
            return Float.parseFloat(String.valueOf(value));
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(String.valueOf(value));
        } else if (type == byte[].class) {
            return String.valueOf(value).getBytes(StandardCharsets.UTF_8);
        } else if (type.isArray()) {
            JSONArray items = (JSONArray) value;
            Object array = Array.newInstance(type.getComponentType(), items.length());
            for (int i = 0; i < items.length(); i++) {
                Array.set(array, i, convert(items.get(i), type.getComponentType()));
            }
            return array;
        }
        throw new IllegalArgumentException("unsupported parameter type " + type);
    }

    /**
     * Runs the main looper in step with real time until a second passes with nothing sent to
     * Unity and nothing left to run, or ten seconds pass, so that HTTP replies and delayed posts
     * arrive as they would in the game.
     */
    private static void runLooper() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        long quietSince = System.currentTimeMillis();
        int seen = UnityPlayer.sent.size();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            if (UnityPlayer.sent.size() != seen || !shadowOf(Looper.getMainLooper()).isIdle()) {
                seen = UnityPlayer.sent.size();
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1000) {
                return;
            }
        }
    }
}
