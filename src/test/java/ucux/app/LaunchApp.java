package ucux.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app the way a launcher does, under Robolectric: the manifest's MAIN/LAUNCHER activity,
 * then every activity the app starts in turn. Steps from -Dlaunch.steps are applied one by one
 * (separated by ';'):
 *   click:ID  longclick:ID  tap:TEXT  item:ID=N  type:ID=TEXT  type:=TEXT  clickat:X,Y  longclickat:X,Y  press:ID  release:ID
 *   swipe:ID  swipe:ID=N  swipe:X,Y  open:LINK  back  wait:MILLIS
 * (tap clicks the shown view whose text is TEXT: its clickable parent, or its row of a list; a list
 * that holds no such view on screen is scrolled down until one shows; item clicks row N of the
 * list or grid with that id, from the end when N is negative).
 * As on a device, a finger presses only what shows: click, longclick, type, press and tap refuse a view
 * that is not shown, has no size or lies outside the window once its scrolling parents have scrolled
 * it into view; while an alert shows, the finger goes to it only. clickat/longclickat put a finger on what shows at a
 * point (dp) of the screen, type:=TEXT types into the field that has focus, swipe:ID=N and swipe:X,Y drag from a row or a
 * point. open:LINK sends android.intent.action.VIEW, as a device does for a link from outside the app.
 * The shown screen's window has focus; the one it covers loses it. A screen that finishes is paused, stopped, destroyed
 * and dropped; a shown SurfaceView gets its surface.
 * After the start and after each step the current screen (and a showing dialog, the last toast) is
 * printed as a view tree (class, id name, text), and the screen is written as a PNG to
 * target/launch/NN-Activity.png.
 *
 * When the stand-in REST server (ucux.server.StandInApiServer, stubs/server) is on the test class
 * path, it is started on a free loopback port first, and the app's own custom server address is
 * pointed at it.
 *
 * With -Dlaunch.pictures=N the device holds N pictures (DevicePictures) for the app's pickers, with
 * -Dlaunch.videos=N N videos.
 * The app's services run as on a device: a service the app starts is created and given the start,
 * one it stops is destroyed, and while waiting an alarm whose time has come starts its service
 * (a repeating one again after its interval). Binding to a running service hands the app the binder
 * its onBind gives.
 *
 * mvn test -Dtest=LaunchApp "-Dlaunch.steps=click:guideEnterBtn;type:accTypeAccInput=13800000001"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = LaunchApp.BackFinishes.class)
public class LaunchApp {

    /** Back as on a device: the framework's onBackPressed finishes the screen through its finish() (Robolectric's only marks it finished). */
    @org.robolectric.annotation.Implements(Activity.class)
    public static class BackFinishes extends org.robolectric.shadows.ShadowActivity {
        @Override
        @org.robolectric.annotation.Implementation
        protected void onBackPressed() {
            realActivity.finish();
        }
    }

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(LaunchApp.class);
        for (org.junit.runner.notification.Failure f : result.getFailures()) System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** The running services, by class name. */
    private final Map<String, ServiceController<? extends android.app.Service>> services = new HashMap<>();
    private int startId = 0;
    /** The SurfaceViews whose surface was created and is not yet destroyed. */
    private final java.util.Set<android.view.SurfaceView> surfaces = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /** The request code each activity of controllers was started for (-1: no result asked). */
    private final List<Integer> requestCodes = new ArrayList<>();
    private int nextRequestCode = -1;
    private Activity current;
    private int shot = 0;
    private Object server;
    private String serverUrl = "";

    /**
     * Robolectric's native graphics fill their table of JNI class references on first use, with the JNIEnv of the
     * thread that asked last: two threads asking first at once (two pictures decoded side by side) abort the JVM
     * ("Class not found: java/nio/FloatBuffer"). A first use here, on the main thread, fills it before any other.
     */
    private static void fillNativeClassReferences() throws java.io.IOException {
        File empty = File.createTempFile("launch", ".bin");
        try (java.io.FileInputStream in = new java.io.FileInputStream(empty)) {
            android.graphics.BitmapFactory.decodeFileDescriptor(in.getFD());
        } finally {
            empty.delete();
        }
    }

    @Test
    public void launch() throws Exception {
        try {
            run();
        } catch (Throwable t) {
            System.out.println("[launch] the app threw, on " + (current == null ? "the start" : current.getClass().getName()) + ":");
            t.printStackTrace(System.out);
            throw t;
        }
    }

    private void run() throws Exception {
        fillNativeClassReferences();
        startServer();
        grantPermissions();
        deviceStorage();
        microphone();
        // The device's media player opens what the app gives it (Robolectric's default media info) and says what it plays.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                java.lang.reflect.Field path = source.getClass().getDeclaredField("dataSource");
                path.setAccessible(true);
                Object opened = path.get(source);
                File file = new File(String.valueOf(opened));
                System.out.println("[launch] the media player plays " + opened + (file.isFile() ? " (" + file.length() + " bytes)" : ""));
            } catch (ReflectiveOperationException e) {
                System.out.println("[launch] the media player plays " + source);
            }
            return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo();
        });
        int pictures = Integer.getInteger("launch.pictures", 0);
        if (pictures > 0) System.out.println("[launch] device pictures: " + DevicePictures.put(pictures));
        int videos = Integer.getInteger("launch.videos", 0);
        if (videos > 0) System.out.println("[launch] device videos: " + DevicePictures.putVideos(videos));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        ResolveInfo info = found.get(0);
        main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        start(main);
        settle();
        show("start");

        String steps = System.getProperty("launch.steps", "").trim();
        if (steps.isEmpty()) return;
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            apply(step);
            settle();
            show(step);
        }
    }

    @After
    public void stopServer() {
        if (server != null) {
            try {
                server.getClass().getMethod("stop").invoke(server);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The manifest's permissions granted, as on a device: the normal ones at install, the dangerous
     * ones as a user answers "allow" when the app asks (Robolectric knows no platform permission's
     * protection level, so all the requested ones are granted).
     */
    private static void grantPermissions() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) shadowOf(app).grantPermissions(asked);
    }

    /** The device's storage: its external storage reports the size and free space of the disk it lies on. */
    private static void deviceStorage() {
        File dir = android.os.Environment.getExternalStorageDirectory();
        dir.mkdirs();
        int bs = org.robolectric.shadows.ShadowStatFs.BLOCK_SIZE;
        org.robolectric.shadows.ShadowStatFs.registerStats(dir, (int) Math.min(Integer.MAX_VALUE, dir.getTotalSpace() / bs),
                (int) Math.min(Integer.MAX_VALUE, dir.getFreeSpace() / bs), (int) Math.min(Integer.MAX_VALUE, dir.getUsableSpace() / bs));
    }

    /** A finger put down on (ACTION_DOWN) or lifted from (ACTION_UP) the middle of the view. */
    public static void touch(View v, int action) {
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger dragged across the view from right to left in a tenth of a second, as to turn to the next page. */
    private static void swipe(View v) {
        long down = android.os.SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(down, down + i * 10, action, v.getWidth() * (0.8f - 0.06f * i), y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    /**
     * The device's microphone hears a 440 Hz tone: a read gives its samples (16-bit mono at
     * 44.1 kHz, the rate the app records at) as fast as they come in, not at once, and at most
     * 20 ms of them, so a read asked for more ends soon after a stop (as a device's read does).
     */
    public static void microphone() {
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                sizeInShorts = Math.min(sizeInShorts, 44100 / 50);
                try {
                    Thread.sleep(sizeInShorts * 1000L / 44100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < sizeInShorts; i++, sample++) {
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100));
                }
                return sizeInShorts;
            }
        });
    }

    /** The stand-in server, when present, and the app's custom address setting pointed at it. */
    private void startServer() throws Exception {
        Class<?> cls;
        try {
            cls = Class.forName("ucux.server.StandInApiServer");
        } catch (ClassNotFoundException e) {
            System.out.println("[launch] no stand-in server on the class path; the app uses its own setting");
            return;
        }
        server = cls.getConstructor().newInstance();
        cls.getMethod("start").invoke(server);
        String url = (String) cls.getMethod("webSite").invoke(server);
        serverUrl = url.replaceAll("/+$", "");
        System.out.println("[launch] stand-in server at " + url);
        pointAppAt(url);
    }

    /**
     * What the login screen's "custom address" does (long click on the logo): the DEF environment
     * with WEB_SITE set to the given address, kept as the last used environment.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void pointAppAt(String url) throws Exception {
        Class type = Class.forName("ucux.lib.env.AppEnvType");
        Object def = Enum.valueOf(type, "DEF");
        Object env = Class.forName("ucux.lib.env.AppEnvBase").getMethod("instance", type).invoke(null, def);
        env.getClass().getField("WEB_SITE").set(env, url);
        Class.forName("ucux.mgr.cache.PBCache").getMethod("setLastLoginAppEnv", type).invoke(null, def);
        Class<?> cache = Class.forName("ucux.mgr.cache.AppDataCache");
        Object instance = cache.getMethod("instance").invoke(null);
        cache.getMethod("setAppEnv", Class.forName("ucux.lib.env.AppEnvBase")).invoke(instance, env);
    }

    private void apply(String step) {
        System.out.println("[launch] step " + step);
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "click":
                shownOne(arg).performClick();
                break;
            case "longclick":
                shownOne(arg).performLongClick();
                break;
            case "tap":
                tap(arg);
                break;
            case "press":
                // a finger put down on the view, held through the next steps
                touch(shownOne(arg), android.view.MotionEvent.ACTION_DOWN);
                break;
            case "release":
                // the finger lifted from the view it was put down on, wherever that is now
                touch(find(arg, false), android.view.MotionEvent.ACTION_UP);
                break;
            case "clickat":
            case "longclickat": {
                // a finger on what shows at a point (dp) of the screen, lifted at once or held for a long press
                float[] at = pointPx(arg);
                long down = android.os.SystemClock.uptimeMillis();
                inject(down, android.view.MotionEvent.ACTION_DOWN, at[0], at[1]);
                // a list row reads a long press only after the tap timeout and then the long-press timeout
                // (each waited in turn: a frame that falls within the first moves the clock past it)
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(verb.equals("clickat") ? 50
                        : android.view.ViewConfiguration.getTapTimeout()));
                if (verb.equals("longclickat"))
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout()));
                inject(down, android.view.MotionEvent.ACTION_UP, at[0], at[1]);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
                break;
            }
            case "open":
                // a link opened from outside the app, as a device sends it ({server}: the stand-in server's address)
                current.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(arg.replace("{server}", serverUrl)))
                        .addCategory(Intent.CATEGORY_BROWSABLE));
                break;
            case "swipe":
                if (arg.matches("[0-9.]+,[0-9.]+")) {
                    float[] at = pointPx(arg);
                    swipeFrom(at[0], at[1]);
                } else if (arg.contains("=")) {
                    // a finger put on row N of the list, near its right end
                    View row = row(arg);
                    int[] at = new int[2];
                    row.getLocationOnScreen(at);
                    swipeFrom(at[0] + row.getWidth() * 0.8f, at[1] + row.getHeight() / 2f);
                } else {
                    swipe(shownOne(arg));
                }
                break;
            case "type": {
                int eq = arg.indexOf('=');
                // with no id, the field that has focus (in a showing alert, else on the screen)
                View v = eq == 0 ? focused() : shownOne(arg.substring(0, eq));
                ((TextView) v).setText(arg.substring(eq + 1));
                break;
            }
            case "item": {
                // a list's or grid's row by position (from the end when negative), for cells that show no text
                View row = row(arg);
                if (row.getParent() instanceof android.support.v7.widget.RecyclerView) {
                    // a recycler's row: the finger lands on the first part of it that takes clicks
                    if (notShown(row) != null) throw new IllegalStateException("a finger can't press row " + arg + ": it " + notShown(row));
                    firstClickable(row).performClick();
                    break;
                }
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                break;
            }
            case "back":
                Dialog dialog = showingDialog();
                if (dialog != null) dialog.onBackPressed();
                else current.onBackPressed();
                break;
            case "wait":
                // The main looper's clock moves on with real time, and at least by the time asked,
                // so posted and delayed work runs.
                long wanted = Long.parseLong(arg), moved = 0;
                long until = System.currentTimeMillis() + wanted;
                for (long last = System.currentTimeMillis(), now = last; now < until || moved < wanted; now = System.currentTimeMillis()) {
                    long by = Math.max(100, now - last);
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(by));
                    moved += by;
                    last = now;
                    fireDueAlarms();
                    settle();
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** Row N (counted from the end when negative) of the list or grid with this id, given as "ID=N". */
    private View row(String arg) {
        int eq = arg.indexOf('=');
        int n = Integer.parseInt(arg.substring(eq + 1));
        View list = find(arg.substring(0, eq), true);
        if (list instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView) list;
            return rows.findViewHolderForAdapterPosition(n < 0 ? rows.getAdapter().getItemCount() + n : n).itemView;
        }
        android.widget.AdapterView<?> cells = (android.widget.AdapterView<?>) list;
        View row = cells.getChildAt((n < 0 ? cells.getCount() + n : n) - cells.getFirstVisiblePosition());
        if (row == null) throw new IllegalStateException("row " + arg + " does not show");
        return row;
    }

    /** A point "X,Y" of the 360x640 dp screen, in pixels. */
    private static float[] pointPx(String xy) {
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        String[] parts = xy.split(",");
        return new float[]{Float.parseFloat(parts[0]) * density, Float.parseFloat(parts[1]) * density};
    }

    /** The windows there were when the finger went down. */
    private static List<View> windowsAtDown = new ArrayList<>();

    /**
     * A finger event at a point of the screen (px), given to the window there as the device's input does (a modal window
     * takes all); a window that came up since the finger went down (a menu its long press opened) doesn't take the rest
     * of the gesture: it goes on to the window that took the ACTION_DOWN.
     */
    private static void inject(long downTime, int action, float x, float y) {
        android.view.MotionEvent e = android.view.MotionEvent.obtain(downTime, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        List<View> windows = new ArrayList<>(android.view.WindowManagerGlobal.getInstance().getWindowViews());
        if (action == android.view.MotionEvent.ACTION_DOWN) windowsAtDown = windows;
        if (windowsAtDown.containsAll(windows)) {
            org.robolectric.shadows.ShadowUiAutomation.injectInputEvent(e);
        } else {
            for (int i = windowsAtDown.size() - 1; i >= 0; i--) {
                View w = windowsAtDown.get(i);
                int flags = ((android.view.WindowManager.LayoutParams) w.getLayoutParams()).flags;
                int[] at = new int[2];
                w.getLocationOnScreen(at);
                if (!w.isAttachedToWindow() || (flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) continue;
                if (i == 0 || (flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0
                        || x >= at[0] && y >= at[1] && x < at[0] + w.getWidth() && y < at[1] + w.getHeight()) {
                    e.offsetLocation(-at[0], -at[1]);
                    w.dispatchTouchEvent(e);
                    break;
                }
            }
        }
        e.recycle();
    }

    /** A finger put down at a point of the screen (px) and dragged to the left over 60% of the screen's width in a fifth of a second. */
    private static void swipeFrom(float x, float y) {
        long down = android.os.SystemClock.uptimeMillis();
        float width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels * 0.6f;
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            inject(down, action, Math.max(0, x - width * i / 10), y);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    /** The field that has focus: in a showing alert, else on the screen. */
    private View focused() {
        Dialog dialog = showingDialog();
        View v = (dialog != null ? dialog.getWindow() : current.getWindow()).getDecorView().findFocus();
        if (!(v instanceof TextView)) throw new IllegalStateException("no field has focus on " + current.getClass().getName() + " (focus: " + v + ")");
        return v;
    }

    /** Clicks the shown view with this text: its first clickable parent, or the row of a list it is in. */
    private void tap(String text) {
        // a showing alert takes the finger, as on a device
        Dialog dialog = showingDialog();
        View screen = dialog == null ? current.getWindow().getDecorView() : dialog.getWindow().getDecorView();
        View v = dialog == null && showingPopup() != null ? withText(showingPopup(), text) : null;
        if (v == null) v = withText(screen, text);
        if (v == null) v = scrolledTo(screen, text);
        if (v == null) {
            List<View> hidden = new ArrayList<>();
            withText(screen, text, hidden);
            throw new IllegalStateException(hidden.isEmpty() ? "no view shows \"" + text + "\" on " + shownIn(dialog)
                    : "a finger can't press \"" + text + "\" on " + shownIn(dialog) + ": it " + notShown(hidden.get(0)));
        }
        for (View child = v; child != null; child = child.getParent() instanceof View ? (View) child.getParent() : null) {
            // A clickable view takes the touch itself, even a list row that its adapter made clickable.
            if (child.isClickable()) {
                child.performClick();
                return;
            }
            if (child.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        v.performClick();
    }

    private static View firstClickable(View v) {
        if (v.isClickable() || !(v instanceof ViewGroup)) return v;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = firstClickable(((ViewGroup) v).getChildAt(i));
            if (c.isClickable()) return c;
        }
        return v;
    }

    /** A list or scroll view of the screen scrolled down, a half page at a time, until the text shows. */
    private View scrolledTo(View root, String text) {
        List<View> scrollable = new ArrayList<>();
        scrollables(root, scrollable);
        for (View list : scrollable) {
            for (int i = 0; i < 30 && list.canScrollVertically(1); i++) {
                if (list instanceof android.widget.AbsListView) ((android.widget.AbsListView) list).scrollListBy(list.getHeight() / 2);
                else list.scrollBy(0, list.getHeight() / 2);
                shadowOf(Looper.getMainLooper()).idle();
                View v = withText(list, text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static void scrollables(View v, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.canScrollVertically(1)) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scrollables(((ViewGroup) v).getChildAt(i), found);
        }
    }

    /** The shown view with this text; of several, the first that a tap reaches (a clickable parent or a list row). */
    private static View withText(View root, String text) {
        List<View> found = new ArrayList<>();
        withText(root, text, found);
        found.removeIf(v -> notShown(v) != null);
        for (View v : found) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.isClickable() || p.getParent() instanceof android.widget.AdapterView) return v;
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private static void withText(View v, String text, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) withText(g.getChildAt(i), text, found);
        }
    }

    /**
     * The view with this id name that a finger can press, as on a device: shown (it and the views
     * around it visible), of some size, and inside its window once its scrolling parents have brought
     * it into view; only in a showing alert (it takes the finger), else first in a showing popup, then in the current activity.
     */
    private View shownOne(String idName) {
        int id = idOf(idName);
        List<View> found = new ArrayList<>();
        Dialog dialog = showingDialog();
        if (dialog != null) withId(dialog.getWindow().getDecorView(), id, found);
        else {
            if (showingPopup() != null) withId(showingPopup(), id, found);
            withId(current.getWindow().getDecorView(), id, found);
        }
        if (found.isEmpty()) throw new IllegalStateException("no view " + idName + " on " + shownIn(dialog));
        String why = null;
        for (View v : found) {
            String not = notShown(v);
            if (not == null) return v;
            if (why == null) why = not;
        }
        throw new IllegalStateException("a finger can't press " + idName + " on " + shownIn(dialog) + ": it " + why);
    }

    /** Where a finger is: the showing alert or the current screen. */
    private String shownIn(Dialog dialog) {
        return (dialog == null ? "" : "the alert " + dialog.getClass().getName() + " over ") + current.getClass().getName();
    }

    /** Why a finger can't press the view (null when it can): after its scrolling parents scrolled it into view, as a user scrolls. */
    private static String notShown(View v) {
        if (!v.isShown()) return "is not shown (it or a view around it is GONE or INVISIBLE)";
        if (v.getWidth() <= 0 || v.getHeight() <= 0) return "has no size (" + v.getWidth() + "x" + v.getHeight() + " px)";
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        if (!v.getGlobalVisibleRect(new android.graphics.Rect())) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            View root = v.getRootView();
            return "lies outside its " + root.getWidth() + "x" + root.getHeight() + " px window (at " + at[0] + "," + at[1] + ")";
        }
        return null;
    }

    private static void withId(View v, int id, List<View> found) {
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) withId(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    private static int idOf(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id named " + idName);
        return id;
    }

    /**
     * A view by id name: in a showing alert (only there where the finger goes to it: modal), then in a showing popup,
     * then in the current activity (a shown one before a hidden one).
     */
    private View find(String idName, boolean modal) {
        int id = idOf(idName);
        Dialog dialog = showingDialog();
        View v = dialog == null ? null : dialog.findViewById(id);
        if (v == null && modal && dialog != null) throw new IllegalStateException("no view " + idName + " on " + shownIn(dialog));
        if (v == null && showingPopup() != null) v = shownWithId(showingPopup(), id);
        if (v == null) v = shownWithId(current.getWindow().getDecorView(), id);
        if (v == null) v = current.findViewById(id);
        if (v == null) throw new IllegalStateException("no view " + idName + " on " + current.getClass().getName());
        return v;
    }

    private static View shownWithId(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shownWithId(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The content of the popup window (a menu, a drop-down) shown last and still attached, if any. */
    private static View showingPopup() {
        List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View w = windows.get(i);
            if (w.getClass().getName().endsWith("PopupDecorView") && w.isAttachedToWindow()) return w;
        }
        return null;
    }

    /** The alert shown last over the current screen, if any (as on a device, the windows of a screen covered or destroyed don't show). */
    private Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            android.content.Context c = dialog.getContext();
            while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
            if (dialog.isShowing() && (!(c instanceof Activity) || c == current)) return dialog;
        }
        return null;
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (toTheOneInTheStack(cls, intent)) return;
            System.out.println("[launch] start " + cls.getName());
            // as on a device: the screen below is paused, the new one comes up, then the one below is stopped
            // (and destroyed and dropped, when it finished)
            ActivityController<? extends Activity> below = controllers.isEmpty() ? null : controllers.get(controllers.size() - 1);
            if (below != null) below.pause();
            if (below != null) focus(below, false);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            focus(controller, true);
            if (below != null) below.stop();
            if (below != null && below.get().isFinishing()) drop(controllers.size() - 1);
            controllers.add(controller);
            requestCodes.add(nextRequestCode);
            nextRequestCode = -1;
            current = controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the app starts a class that is not in the build: " + intent, e);
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP to a screen in the stack, as on a device: the screens above it finish. With
     * FLAG_ACTIVITY_SINGLE_TOP (or a launch mode other than standard) it comes back and gets the intent
     * (onNewIntent); otherwise it finishes too and a new one starts with the intent (false: start it).
     */
    private boolean toTheOneInTheStack(Class<? extends Activity> cls, Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) return false;
        int at = -1;
        for (int i = 0; i < controllers.size(); i++) if (controllers.get(i).get().getClass() == cls) at = i;
        if (at < 0) return false;
        System.out.println("[launch] back to " + cls.getName() + " (clear top)");
        int launchMode;
        try {
            launchMode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            launchMode = android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        }
        boolean keep = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || launchMode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        while (controllers.size() > (keep ? at + 1 : at)) {
            ActivityController<? extends Activity> top = controllers.remove(controllers.size() - 1);
            requestCodes.remove(requestCodes.size() - 1);
            top.get().finish();
            if (top.get() == current) {
                focus(top, false);
                top.pause().stop();
            }
            top.destroy();
        }
        if (!keep) return false;
        ActivityController<? extends Activity> target = controllers.get(at);
        target.restart().newIntent(intent).resume();
        focus(target, true);
        current = target.get();
        return true;
    }

    /** Runs the main looper until the app is idle, following each activity the app starts. */
    private void settle() {
        for (int round = 0; round < 40; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            runServices();
            surfaces();
            Intent next = nextStarted();
            if (next != null) {
                if (next.getComponent() == null) {
                    ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                    if (ri == null) {
                        System.out.println("[launch] nothing handles " + next);
                        continue;
                    }
                    next.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
                }
                start(next);
                continue;
            }
            if (current.isFinishing() && controllers.size() > 1) {
                back();
                continue;
            }
            // a screen below the shown one that finished is destroyed and dropped
            for (int i = controllers.size() - 2; i >= 0; i--) if (controllers.get(i).get().isFinishing()) drop(i);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * As on a device, a SurfaceView's surface is created and sized (its holder's callbacks told) when the view comes
     * to show, and destroyed when it no longer shows (hidden, gone, its screen covered or closed). GLSurfaceViews are
     * left out: there is no GL renderer here.
     */
    private void surfaces() {
        List<android.view.SurfaceView> shown = new ArrayList<>();
        Dialog dialog = showingDialog();
        if (!current.isDestroyed()) surfaceViews(current.getWindow().getDecorView(), shown);
        if (dialog != null) surfaceViews(dialog.getWindow().getDecorView(), shown);
        for (android.view.SurfaceView gone : new ArrayList<>(surfaces)) {
            if (shown.contains(gone)) continue;
            surfaces.remove(gone);
            android.view.SurfaceHolder holder = gone.getHolder();
            for (android.view.SurfaceHolder.Callback c : new ArrayList<>(shadowOf(gone).getFakeSurfaceHolder().getCallbacks())) c.surfaceDestroyed(holder);
        }
        for (android.view.SurfaceView v : shown) {
            if (!surfaces.add(v)) continue;
            android.view.SurfaceHolder holder = v.getHolder();
            for (android.view.SurfaceHolder.Callback c : new ArrayList<>(shadowOf(v).getFakeSurfaceHolder().getCallbacks())) {
                c.surfaceCreated(holder);
                c.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
            }
        }
    }

    private static void surfaceViews(View v, List<android.view.SurfaceView> found) {
        if (v instanceof android.view.SurfaceView && !(v instanceof android.opengl.GLSurfaceView)) {
            if (v.isShown() && v.getWidth() > 0 && v.getHeight() > 0) found.add((android.view.SurfaceView) v);
        } else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfaceViews(((ViewGroup) v).getChildAt(i), found);
        }
    }

    /** Creates and starts each service the app started; destroys each one it stopped. */
    private void runServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (Intent stopped = shadowOf(app).getNextStoppedService(); stopped != null; stopped = shadowOf(app).getNextStoppedService()) {
            ServiceController<? extends android.app.Service> s = stopped.getComponent() == null ? null
                    : services.remove(stopped.getComponent().getClassName());
            if (s != null) s.destroy();
        }
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.getComponent() == null) continue;
            String name = started.getComponent().getClassName();
            try {
                ServiceController<? extends android.app.Service> s = services.get(name);
                if (s == null) {
                    System.out.println("[launch] service " + name);
                    s = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), started).create();
                    services.put(name, s);
                    // as on a device, binding to the running service hands the app its binder
                    Intent bind = new Intent().setComponent(started.getComponent());
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, started.getComponent(), s.get().onBind(bind));
                }
                s.withIntent(started).startCommand(0, ++startId);
            } catch (Throwable t) {
                System.out.println("[launch] the service " + name + " threw:");
                t.printStackTrace(System.out);
            }
        }
        services.values().removeIf(s -> {
            if (!shadowOf(s.get()).isStoppedBySelf()) return false;
            s.destroy();
            return true;
        });
    }

    /** Fires each alarm whose time has come (a repeating one comes again after its interval). */
    private void fireDueAlarms() {
        android.app.AlarmManager am = (android.app.AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            boolean wallClock = a.type == android.app.AlarmManager.RTC || a.type == android.app.AlarmManager.RTC_WAKEUP;
            long now = wallClock ? System.currentTimeMillis() : android.os.SystemClock.elapsedRealtime();
            if (a.triggerAtTime <= now) shadowOf(am).fireAlarm(a);
        }
    }

    private Intent nextStarted() {
        Intent next = null;
        for (int i = controllers.size() - 1; i >= 0 && next == null; i--) {
            next = shadowOf(controllers.get(i).get()).getNextStartedActivity();
        }
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            // the same start, as kept with its request code
            org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(current).getNextStartedActivityForResult();
            nextRequestCode = r != null && r.intent.filterEquals(next) ? r.requestCode : -1;
        }
        return next;
    }

    /** The current activity finished: the one below it comes back, with the result it asked for. */
    private void back() {
        ActivityController<? extends Activity> top = controllers.get(controllers.size() - 1);
        focus(top, false);
        top.pause().stop();
        drop(controllers.size() - 1);
        while (!controllers.isEmpty() && controllers.get(controllers.size() - 1).get().isFinishing()) drop(controllers.size() - 1);
        if (controllers.isEmpty()) return;
        ActivityController<? extends Activity> below = controllers.get(controllers.size() - 1);
        below.restart().resume();
        focus(below, true);
        current = below.get();
    }

    /**
     * A stopped screen that finished, destroyed and dropped from the stack, as on a device; a result it was asked for
     * goes to the screen that asked (the one below it).
     */
    private void drop(int i) {
        ActivityController<? extends Activity> gone = controllers.remove(i);
        int requestCode = requestCodes.remove(i);
        System.out.println("[launch] end " + gone.get().getClass().getName());
        gone.destroy();
        if (requestCode >= 0 && i > 0 && !controllers.get(i - 1).get().isFinishing()) {
            shadowOf(controllers.get(i - 1).get()).callOnActivityResult(requestCode, shadowOf(gone.get()).getResultCode(),
                    shadowOf(gone.get()).getResultIntent());
        }
    }

    /** As on a device, the shown screen's window has focus and the one it covers loses it (a window that never came up has none). */
    private static void focus(ActivityController<? extends Activity> c, boolean has) {
        Activity a = c.get();
        if ((has && a.isFinishing()) || a.getWindow().getDecorView().getViewRootImpl() == null || a.hasWindowFocus() == has) return;
        c.windowFocusChanged(has);
    }

    private void show(String title) throws Exception {
        System.out.println("==== " + title + " -> " + current.getClass().getName());
        View root = current.getWindow().getDecorView();
        print(root, 0);
        Dialog dialog = showingDialog();
        if (dialog != null) {
            System.out.println("---- dialog " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), 0);
        }
        View popup = showingPopup();
        if (popup != null) {
            System.out.println("---- popup");
            print(popup, 0);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("---- last toast: " + toast);
        writePng(dialog == null ? root : dialog.getWindow().getDecorView());
    }

    private void print(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if (text != null && text.length() > 0) line.append(" \"").append(text).append('"');
            else if (hint != null && hint.length() > 0) line.append(" (hint \"").append(hint).append("\")");
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), depth + 1);
        }
    }

    private void writePng(View root) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/launch");
        dir.mkdirs();
        File out = new File(dir, String.format("%02d-%s.png", shot++, current.getClass().getSimpleName()));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("[launch] wrote " + out.getPath());
    }
}
