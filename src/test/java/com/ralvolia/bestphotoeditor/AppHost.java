package com.ralvolia.bestphotoeditor;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part for tests and the launcher: runs the content server, lets the main
 * looper and the app's background threads run, and starts the activities and services the app asks
 * for (Robolectric only records those requests).
 */
public class AppHost {

    public static final int PORT = 8787;
    private static ContentServer server;

    /** The content server on the port the app's settings name, started once per test JVM. */
    public static ContentServer server() throws IOException {
        // Kept in a static field, so every test in the JVM shares one server and its root.
        if (server == null) {
            server = ContentServer.start(PORT);
        }
        return server;
    }

    /**
     * A server on 127.0.0.1 whose transfers break off: it answers each request for a content
     * server file with its first half, then drops the connection. Returns its base address.
     */
    public static String breakingServer() throws IOException {
        // Port 0 takes any free port; bound to loopback only.
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket client = socket.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                    // "GET /Creative/x.zip HTTP/1.1" gives "Creative/x.zip", a path under the
                    // content server's root.
                    String path = request.readLine().split(" ")[1].substring(1);
                    // Headers end at the first empty line. A stream that ends first gives null
                    // here, which the catch below turns into the next request.
                    while (!request.readLine().isEmpty()) {
                        // the request's headers
                    }
                    byte[] file = Files.readAllBytes(server().root().resolve(path));
                    OutputStream out = client.getOutputStream();
                    // A 1000-byte file is announced as one chunk of "3e8" bytes, but only 500
                    // follow before the socket closes. The client therefore sees the transfer cut
                    // off, not a short but complete body.
                    out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\nConnection: close\r\n\r\n"
                            + Integer.toHexString(file.length) + "\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(file, 0, file.length / 2);
                    out.flush();
                } catch (Exception e) {
                    // the next request
                }
            }
        });
        // Daemon, so the endless accept loop doesn't keep the JVM running.
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public interface Condition {
        boolean met();
    }

    /**
     * Runs the app until the condition holds or maxMillis of virtual time have passed; started
     * services are created and started on the way. Returns whether the condition held.
     */
    public static boolean runUntil(Condition condition, long maxMillis) {
        // Steps of 50 ms of virtual time: 60000 gives up to 1200 rounds. The short real sleep lets
        // background threads move between steps.
        for (long t = 0; t < maxMillis; t += 50) {
            startRequestedServices();
            if (condition.met()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as not met.
                return false;
            }
        }
        // One last check once the time is used up.
        return condition.met();
    }

    public static void startRequestedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Drains every recorded request, including ones made by services started in this loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // Each request builds a new service instance.
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Creates and shows the activity the app most recently asked for, or returns null. */
    public static Activity startRequestedActivity() {
        // This takes the request off the record, so a second call sees the next one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
