/*
 * Shared helpers for the Robolectric tests. pumpUntil drives the paused main looper while
 * background threads run in real time. The server helpers start a loopback HTTP server and write
 * its address under "domain" in the "settings" preferences. The reflection helpers reach into the
 * app's Volley queue and into FileProvider's static cache. Each server start overwrites "domain",
 * so start the server before the code that reads it.
 */
package com.velneria.offlinePics;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.sun.net.httpserver.HttpServer;
import com.velneria.offlinePics.wallpapers.app.MyApp;

import backend.Backend;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: the main looper pump, the backend stand-in and the settings. */
public final class TestHost {

    private TestHost() {
    }

    /** Runs the main looper (and its delayed posts) until done holds or 10 s pass. */
    public static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time, and on timeout the method just returns, so callers must
        // assert afterwards to report a failure.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Each pass advances the looper clock by 100 ms, running posts that fall due, then
            // sleeps 20 ms of real time so network threads can deliver their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Starts the backend stand-in on a free port and stores its address as the "domain". */
    public static HttpServer startBackend() throws Exception {
        HttpServer server = Backend.start(0, Paths.get("stubs/backend/data"));
        // commit, not apply, so the address is written before the caller goes on.
        settings().edit().putString("domain", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        return server;
    }

    /**
     * A server at the "domain" that answers the ping at "/" and every other path with answer, or,
     * when answer is null, never answers those.
     */
    public static HttpServer startServer(String answer) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean ping = exchange.getRequestURI().getPath().equals("/");
            // Returning without a response or close leaves the client waiting until its own
            // timeout.
            if (!ping && answer == null) return;
            byte[] body = (ping ? "" : answer).getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body, as for the empty ping answer.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        settings().edit().putString("domain", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        return server;
    }

    /** The uncancelled requests in flight in the app's Volley queue; with cancel, they are cancelled. */
    public static List<Request<?>> requestsInFlight(boolean cancel) {
        List<Request<?>> requests = new ArrayList<>();
        try {
            // The queue is a private field, read by reflection. cancelAll's filter does the
            // collecting: an uncancelled request is added (add returns true) and is cancelled only
            // when cancel is set, so false lists the requests without cancelling them.
            Field queue = MyApp.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(MyApp.getInstance())).cancelAll(request -> !request.isCanceled() && requests.add(request) && cancel);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return requests;
    }

    /** FileProvider keeps the files folder of the first test that shared; each test has its own. */
    public static void forgetFileProviderRoots() {
        try {
            // sCache is static, hence get(null); it is emptied so the next use starts from
            // nothing.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The preferences file named "settings", the same one Launcher prints.
     */
    public static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
}
