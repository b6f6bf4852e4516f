package com.velneria.offlinePics;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import backend.Backend;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: the main looper pump, the backend stand-in and the settings. */
public final class TestHost {

    private TestHost() {
    }

    /** Runs the main looper (and its delayed posts) until done holds or 10 s pass. */
    public static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Starts the backend stand-in on a free port and stores its address as the "domain". */
    public static HttpServer startBackend() throws Exception {
        HttpServer server = Backend.start(0, Paths.get("stubs/backend/data"));
        settings().edit().putString("domain", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        return server;
    }

    public static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
}
