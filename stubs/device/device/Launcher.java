package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import communityserver.CommunityServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the Android device (run by {@code mvn -B test -Pstart}): starts the community
 * server stand-in, launches the app's MAIN/LAUNCHER activity as a launcher would and, for each
 * screen, prints the activity's name and its visible views and writes
 * target/screens/NN-name.png. {@code -Dtaps=step1,step2,...} plays the steps in turn: an id name
 * taps that view (a touch down and up, as a finger does), {@code id=text} types the text into that
 * field, {@code id#N} picks row N of that list or grid, and {@code back} presses the back key. It
 * follows the activity each step starts and the dialog it shows, shows the screen under one that
 * finishes (the back stack), runs the services the app starts and stops, prints the toasts each
 * step showed, and has a mounted SD card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private final File screens = new File("target/screens");
    private int shots;
    private int toasts;
    private int startIds;
    private final Map<String, ServiceController<? extends Service>> services =
            new HashMap<String, ServiceController<? extends Service>>();
    private final Map<String, Integer> lastStartIds = new HashMap<String, Integer>();

    @Test
    public void start() throws Exception {
        CommunityServer server = CommunityServer.start();
        // the server's magic action dictionary
        server.magicActions.add("拥抱", 0xE91E63);
        server.magicActions.add("鼓掌", 0x2196F3);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        screens.mkdirs();
        for (File old : screens.listFiles()) {
            old.delete();
        }
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
        stack.push(launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        Dialog dialog = null; // the dialog showing, if any
        // A phone's graphics are set up before any app runs; here the first file decoded sets
        // them up, so that is done on the UI thread, not raced for by the app's image threads.
        BitmapFactory.decodeFile(show(stack.peek().get(), null).getPath());
        for (String taken : System.getProperty("taps", "").split(",")) {
            String step = taken.trim();
            if (step.isEmpty()) {
                continue;
            }
            Activity screen = stack.peek().get();
            String name = step.split("[=#]")[0];
            int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
            View view = dialog != null ? dialog.findViewById(id) : null;
            if (view == null) {
                view = screen.findViewById(id);
            }
            if (view == null && !step.equals("back")) {
                throw new IllegalArgumentException("no view '" + name + "' on this screen");
            }
            System.out.println(step.equals("back") ? "back" : step.contains("=") ? "type " + step
                    : step.contains("#") ? "pick " + step : "tap " + name);
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            if (step.equals("back")) {
                Window.Callback target = dialog != null ? dialog : screen;
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (step.contains("=")) {
                view.requestFocus();
                ((TextView) view).append(step.substring(step.indexOf('=') + 1));
            } else if (step.contains("#")) {
                AdapterView<?> list = (AdapterView<?>) view;
                int row = Integer.parseInt(step.substring(step.indexOf('#') + 1));
                if (row >= list.getCount()) {
                    throw new IllegalArgumentException("no row " + row + " in '" + name + "'");
                }
                View rowView = list.getChildAt(row - list.getFirstVisiblePosition());
                if (rowView == null) {
                    rowView = list.getAdapter().getView(row, null, list);
                }
                if (rowView.hasOnClickListeners()) {
                    tap(rowView); // the row takes the finger itself
                } else {
                    list.performItemClick(rowView, row, list.getItemIdAtPosition(row));
                }
            } else {
                tap(view);
            }
            settle(before);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                if (screen.isFinishing()) {
                    stack.pop().pause().stop().destroy();
                } else {
                    stack.peek().pause().stop();
                }
                stack.push(launch(next));
                dialog = null;
            } else if (screen.isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (stack.isEmpty()) {
                    printToasts();
                    System.out.println("== the app has closed");
                    return;
                }
                stack.peek().restart().resume();
                settle(before);
                dialog = null;
            } else {
                Dialog latest = ShadowDialog.getLatestDialog();
                dialog = latest != null && latest.isShowing() ? latest : null;
            }
            printToasts();
            show(stack.peek().get(), dialog);
        }
    }

    private static void tap(View view) {
        // Both events land at the view's top-left corner with no time between them, unlike a
        // finger, which lands at a point and stays down for a while.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Prints the toasts shown since the last call. */
    private void printToasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }
    }

    private ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        settle(before);
        return screen;
    }

    /**
     * Lets the work a step started off the UI thread (the threads begun since {@code before},
     * but for pool threads waiting for a task) finish, for up to 5 s, its answers run on the UI
     * thread, and the services it started or stopped run or stop.
     */
    private void settle(Set<Thread> before) throws Exception {
        // Unlike a device, where the work just runs on, work still busy after 5 s is left running
        // while the next step goes ahead.
        long end = System.currentTimeMillis() + 5000;
        boolean busy = true;
        while (busy && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the frames drawn meanwhile
            busy = services();
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                boolean waiting = false;
                for (StackTraceElement frame : thread.getValue()) {
                    waiting |= frame.getMethodName().equals("getTask")
                            && frame.getClassName().equals("java.util.concurrent.ThreadPoolExecutor");
                }
                busy |= !thread.getKey().isDaemon() && thread.getKey().isAlive()
                        && !before.contains(thread.getKey()) && !waiting;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        services();
    }

    /**
     * Creates each service the app starts (once) and delivers its start command; destroys the
     * ones stopped with stopService, or by themselves after their last start. True if any.
     */
    private boolean services() throws Exception {
        boolean any = false;
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; any = true) {
            String type = intent.getComponent().getClassName();
            if (!services.containsKey(type)) {
                services.put(type, Robolectric.buildService(
                        Class.forName(type).asSubclass(Service.class), intent).create());
            }
            lastStartIds.put(type, ++startIds);
            services.get(type).withIntent(intent).startCommand(0, startIds);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; any = true) {
            // Android keeps a service that is still bound running after stopService; here it is
            // destroyed at once, as bindings are not tracked.
            if (services.containsKey(intent.getComponent().getClassName())) {
                services.remove(intent.getComponent().getClassName()).destroy();
            }
        }
        for (Iterator<Map.Entry<String, ServiceController<? extends Service>>> it = services.entrySet().iterator();
                it.hasNext();) {
            Map.Entry<String, ServiceController<? extends Service>> service = it.next();
            int stopId = shadowOf(service.getValue().get()).getStopSelfId();
            if (shadowOf(service.getValue().get()).isStoppedBySelf()
                    && (stopId == 0 || stopId == lastStartIds.get(service.getKey()))) {
                it.remove();
                service.getValue().destroy();
                any = true;
            }
        }
        return any;
    }

    /** Prints the screen's visible views and writes its picture, a dialog drawn over its activity. */
    private File show(Activity activity, Dialog dialog) throws Exception {
        String name = (dialog != null ? dialog : activity).getClass().getSimpleName();
        System.out.println("== " + name);
        print((dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView()
                .findViewById(android.R.id.content), "  ");
        View root = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        root.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File(screens, String.format("%02d-%s.png", ++shots, name));
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + file);
        return file;
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
