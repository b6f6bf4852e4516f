/*
 * Checks that cookies from one response are sent with the next request. A loopback server records
 * each request's Cookie header and answers with two Set-Cookie headers. The same URL is fetched
 * twice, with a.a first given the application and each connection passed to a.a before its request
 * and to a.b after it.
 */
package com.startapp.common.c;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CookieStoreTest {

    @Test
    public void cookiesSetByTheServerComeBack() throws Exception {
        // String.valueOf turns a missing Cookie header into the text "null", which the first
        // assertion expects.
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", ex -> {
            seen.add(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
            ex.getResponseHeaders().add("Set-Cookie", "session=abc123; Path=/");
            ex.getResponseHeaders().add("Set-Cookie", "lang=ar; Path=/");
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/track";
            a.a(RuntimeEnvironment.getApplication());
            // The first round carries no cookies; the second should carry both.
            for (int i = 0; i < 2; i++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                a.a(connection, url);
                connection.getResponseCode();
                a.b(connection, url);
                connection.disconnect();
            }
            assertEquals(2, seen.size());
            assertEquals("null", seen.get(0));
            // Compared as sets, so the order of the two cookies in the header does not matter.
            assertEquals(Set.of("session=abc123", "lang=ar"), Set.of(seen.get(1).split("; ")));
        } finally {
            server.stop(0);
        }
    }
}
