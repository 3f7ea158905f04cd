/*
 * Replays a text script against AppActivity from the command line: run() starts the activity, then
 * passes each line of the file named by the script property, skipping blank and "#" lines, to exec
 * and idles the main looper after it. A failing line prints "!" with the exception and the script
 * goes on. Commands move the lifecycle through the shared controller, call static JniService
 * methods by reflection, click views by resource id, deliver activity results, advance the clock,
 * grant permissions and draw the windows to a PNG. Every command and return value is echoed to
 * stdout.
 */
package com.nf.runner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.nf.jni.JniService;
import com.valletro.playergames1234.tictactoe.stickman.AppActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Iterator;
import java.util.List;

/** Plays the game's and the user's side: starts AppActivity, then runs the script named by -Dscript. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRunner {
    /**
     * Null after destroy until the next start or restart; a pause or resume in between throws,
     * which run() prints and skips.
     */
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    /**
     * Tracks whether pause is due before stop when destroying.
     */
    private boolean resumed;

    @Test
    public void run() throws Exception {
        // With -Dlogs=true, Android log output goes to stdout too.
        if (Boolean.getBoolean("logs")) ShadowLog.stream = System.out;
        start();
        String script = System.getProperty("script");
        // Without a script only the start happens before "runner done".
        if (script != null && !script.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get(script))) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                try {
                    exec(line);
                    idle();
                } catch (Throwable e) {
                    // Reflective calls wrap the method's own exception; unwrapping prints what
                    // JniService actually threw.
                    if (e instanceof InvocationTargetException) e = e.getCause();
                    System.out.println("! " + e.getClass().getName() + ": " + e.getMessage());
                }
            }
        }
        System.out.println("runner done");
    }

    private void start() {
        System.out.println("> start AppActivity");
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        resumed = true;
        idle();
    }

    private void destroy() {
        // The controller cannot stop a resumed activity, so it is paused first when needed.
        if (resumed) controller.pause();
        controller.stop().destroy();
        controller = null;
        resumed = false;
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void exec(String line) throws Exception {
        // Splits into command and everything after it, e.g. "wait 500" gives "wait" and "500".
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "call": call(rest); break;
            case "tap": tap(rest); break;
            case "result": result(rest); break;
            case "pause": controller.pause(); resumed = false; break;
            case "resume": controller.resume(); resumed = true; break;
            case "destroy": destroy(); break;
            // Destroys only if an activity exists, then starts a fresh one.
            case "restart":
                if (controller != null) {
                    System.out.println("> destroy AppActivity");
                    destroy();
                }
                start();
                break;
            // Advances the looper clock by the given milliseconds, running tasks that fall due
            // meanwhile.
            case "wait": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(rest))); break;
            case "grant": shadowOf(activity.getApplication()).grantPermissions(rest); break;
            case "png": png(rest); break;
            default: throw new IllegalArgumentException("unknown command " + parts[0]);
        }
    }

    /** call Method arg1 | arg2 ... */
    private void call(String rest) throws Exception {
        String[] parts = rest.split("\\s+", 2);
        // "call toPay 1 | 2" gives "1" and "2"; the bar needs a space before it, and the -1 limit
        // keeps a trailing empty argument, e.g. "a |" gives "a" and "".
        String[] args = parts.length > 1 ? parts[1].split(" \\|( |$)", -1) : new String[0];
        for (Method m : JniService.class.getMethods()) {
            // The first public static method with this name and argument count is used; overloads
            // with the same count are not told apart.
            if (!m.getName().equals(parts[0]) || m.getParameterCount() != args.length
                    || !Modifier.isStatic(m.getModifiers())) continue;
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[args.length];
            // Each argument text is converted to the matching parameter type.
            for (int i = 0; i < args.length; i++) values[i] = convert(types[i], args[i]);
            Object result = m.invoke(null, values);
            // Void methods print nothing; others print "= " and the result.
            if (m.getReturnType() != void.class) System.out.println("= " + result);
            return;
        }
        throw new NoSuchMethodException("JniService." + parts[0] + " with " + args.length + " argument(s)");
    }

    private static Object convert(Class<?> type, String s) {
        // Number parsing throws on bad text, which run() prints; Boolean.parseBoolean never throws
        // and reads anything but "true" as false.
        if (type == int.class) return Integer.parseInt(s);
        if (type == long.class) return Long.parseLong(s);
        if (type == boolean.class) return Boolean.parseBoolean(s);
        if (type == float.class) return Float.parseFloat(s);
        if (type == double.class) return Double.parseDouble(s);
        // Any other parameter type receives the raw string.
        return s;
    }

    private static List<View> windows() {
        // Root views of every window, including dialogs and popups.
        return WindowManagerGlobal.getInstance().getWindowViews();
    }

    private void tap(String name) {
        // getIdentifier returns 0 when the app has no id with this name.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        List<View> roots = windows();
        // Roots are searched from the end of the list backwards, and the first match that is shown
        // gets the click.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                v.performClick();
                return;
            }
        }
        throw new IllegalStateException("no shown view " + name);
    }

    /** result requestCode resultCode [extrasJson] */
    private void result(String rest) throws Exception {
        String[] parts = rest.split("\\s+", 3);
        // The pending started intent is taken only to print it; the result below is delivered with
        // the given codes in any case.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println(started == null ? "  no screen started for a result"
                : "  started " + started.intent + " requestCode " + started.requestCode);
        // Extras are added only when a third part is present, each as a string, e.g. {"n":3}
        // stores "3".
        Intent data = parts.length > 2 ? new Intent() : null;
        if (data != null) {
            JSONObject extras = new JSONObject(parts[2]);
            for (Iterator<String> k = extras.keys(); k.hasNext(); ) {
                String key = k.next();
                data.putExtra(key, extras.getString(key));
            }
        }
        shadowOf(activity).callOnActivityResult(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), data);
    }

    private void png(String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The image has the decor view's size; shown windows of another size are centered, e.g. a
        // 400x300 dialog on 1080x1920 is moved by 340 and 810.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (View root : windows()) {
            if (!root.isShown()) continue;
            canvas.save();
            if (root != decor) canvas.translate((bmp.getWidth() - root.getWidth()) / 2f, (bmp.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        // The absolute path makes getParentFile non-null for a bare file name, so the folders can
        // be created.
        File f = new File(file).getAbsoluteFile();
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + f + " " + bmp.getWidth() + "x" + bmp.getHeight());
    }
}
