package com.melvenix.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.data.prefs.EnvConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Drives the app as a user does, against the stand-in server: the app's custom environment
 * points at the server, screens are started from intents, and waiting idles the main looper
 * until the server's reply has been handled.
 */
public final class TestApp {

    private static StubServer server;

    private TestApp() {
    }

    /** A fresh stand-in server, with the app pointed at it. */
    public static StubServer startServer() throws IOException {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start();
        // FileProvider keeps the folders of the first app of the run; each test has its own.
        ReflectionHelpers.setStaticField(android.support.v4.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        EnvConfig.setCustomServer(server.url());
        EnvConfig.setEnvironmentType(3);
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller.get();
    }

    /** Starts the screen the app asked for last, as its host would. */
    public static Activity follow() throws ClassNotFoundException {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen was started");
        }
        @SuppressWarnings("unchecked")
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** The class of the screen the app asked for last, or null. */
    public static String nextStarted() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (at most 10 s of background work). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        idle();
    }

    public static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        if (!view.isEnabled()) {
            throw new AssertionError("disabled: " + screen.getResources().getResourceEntryName(id));
        }
        view.performClick();
        idle();
    }
}
