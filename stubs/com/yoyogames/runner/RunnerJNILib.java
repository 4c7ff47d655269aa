/*
 * Stand-in for the game engine's runner, not the engine itself: written from this project's calls
 * alone. There is no native library to load. Ds maps live in memory under their id, and each async
 * event is handed with its map to eventListener, which whoever plays the game's part sets.
 */
package com.yoyogames.runner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

public class RunnerJNILib {
    public static boolean ms_loadLibraryFailed = false;

    /** The mark that Init leaves: the runner was started. */
    public static volatile boolean started = false;

    /** Gets each async event's number and ds map, on the thread that raised it. */
    public static volatile BiConsumer<Integer, Map<String, Object>> eventListener;

    private static final Map<Integer, Map<String, Object>> dsMaps = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger();

    public static void Init() {
        started = true;
    }

    /** This project passes null for all three, so the new map starts empty. */
    public static int jCreateDsMap(String[] keys, String[] strings, double[] numbers) {
        int id = nextId.incrementAndGet();
        dsMaps.put(id, new LinkedHashMap<>());
        return id;
    }

    public static void DsMapAddString(int id, String key, String value) {
        dsMaps.get(id).put(key, value);
    }

    public static void DsMapAddDouble(int id, String key, double value) {
        dsMaps.get(id).put(key, value);
    }

    /** The event takes the map: it leaves the store and goes to eventListener. */
    public static void CreateAsynEventWithDSMap(int id, int event) {
        Map<String, Object> map = dsMaps.remove(id);
        BiConsumer<Integer, Map<String, Object>> listener = eventListener;
        if (listener != null) {
            listener.accept(event, map);
        }
    }
}
