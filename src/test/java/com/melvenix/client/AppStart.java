/*
 * Runs the app end to end in one Robolectric test driven by system properties. The screen class
 * and its string extras build the first intent. Each step types into or clicks a view found by its
 * resource name. After the launch and after each step, every screen the app has queued is started
 * in turn, so later steps act on the newest screen. Robolectric's queue of started activities,
 * read through shadowOf on the application, links the step loop, followAll and TestApp.follow.
 */
package com.melvenix.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.ui.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start command (see README): boots the stand-in server and the app under Robolectric, from
 * the launcher or from -Dscreen with -Dextras (k=v,k=v), runs -Dsteps (type:id=text;click:id),
 * follows the screens the app opens, prints the texts on screen (and the last toast) and writes
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void run() throws Exception {
        StubServer server = TestApp.startServer();
        System.out.println("stand-in server at " + server.url());
        // With no -Dscreen the run begins at StartActivity.
        String screen = System.getProperty("screen", StartActivity.class.getName());
        Intent intent = new Intent().setClassName(TestApp.app(), screen);
        String extras = System.getProperty("extras", "");
        // An empty property is mapped to no pairs because splitting "" would yield one empty pair,
        // and kv[1] would then throw.
        for (String pair : extras.isEmpty() ? new String[0] : extras.split(",")) {
            // The limit of 2 keeps any later '=' in the value: "name=a=b" puts extra "name" with
            // value "a=b". Every extra is put as a String.
            String[] kv = pair.split("=", 2);
            intent.putExtra(kv[0], kv[1]);
        }
        @SuppressWarnings("unchecked")
        Activity current = TestApp.start((Class<Activity>) Class.forName(screen), intent);
        // The first screen may start another at once, so the queue is drained before any step
        // runs.
        current = followAll(current);
        String steps = System.getProperty("steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            // "type:et_number=123" gives action "type", target name "et_number" and text "123".
            // Any other action is a click, which needs no "=" part. getIdentifier gives 0 for a
            // name it does not know.
            String[] parts = step.split(":", 2);
            String[] target = parts[1].split("=", 2);
            int id = current.getResources().getIdentifier(target[0], "id", current.getPackageName());
            if (parts[0].equals("type")) {
                TestApp.type(current, id, target[1]);
            } else {
                TestApp.click(current, id);
            }
            // Waits at most 100 rounds of 20 ms while idling the looper, stopping early once a new
            // screen is queued. peek leaves the intent in the queue for followAll.
            for (int i = 0; i < 100 && shadowOf(TestApp.app()).peekNextStartedActivity() == null; i++) {
                Thread.sleep(20);
                TestApp.idle();
            }
            current = followAll(current);
        }
        System.out.println("== " + current.getClass().getName());
        // The indent passed down is never lengthened, so every text prints flush left.
        print(current.getWindow().getDecorView(), "");
        // The latest toast may come from any earlier screen of the run.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target/
        // does not exist.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
        // Reached only when everything above succeeded. TestApp.startServer stops any previous
        // server on its next call.
        server.stop();
    }

    /**
     * Each TestApp.follow takes one queued intent and starts that screen, which may queue more.
     * The loop returns the last screen started, or the given one when nothing was queued. Earlier
     * screens are not finished here.
     */
    private static Activity followAll(Activity current) throws Exception {
        while (shadowOf(TestApp.app()).peekNextStartedActivity() != null) {
            current = TestApp.follow();
        }
        return current;
    }

    /**
     * Walks the tree depth first. A view that is INVISIBLE or GONE hides its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Covers every TextView subclass. An empty field with hint "Phone" prints "[Phone]",
            // and one with neither text nor hint prints nothing.
            if (text.length() > 0 || hint != null) {
                System.out.println(indent + (text.length() > 0 ? text : "[" + hint + "]"));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
