package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import communityserver.CommunityServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stand-in for the Android device (run by {@code mvn -B test -Pstart}): starts the community
 * server stand-in, launches the app's MAIN/LAUNCHER activity as a launcher would and, for each
 * screen, prints the activity's name and its visible views and writes
 * target/screens/NN-name.png. {@code -Dtaps=id1,id2,...} taps views by id name in turn (a touch
 * down and up, as a finger does), following the activity each tap starts and the dialog it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private final File screens = new File("target/screens");
    private int shots;

    @Test
    public void start() throws Exception {
        CommunityServer.start();
        Context app = RuntimeEnvironment.getApplication();
        screens.mkdirs();
        for (File old : screens.listFiles()) {
            old.delete();
        }
        ActivityController<? extends Activity> screen =
                launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Dialog dialog = null;
        show(screen.get(), null);
        for (String name : System.getProperty("taps", "").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            int id = app.getResources().getIdentifier(name.trim(), "id", app.getPackageName());
            View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view == null) {
                view = screen.get().findViewById(id);
            }
            if (view == null) {
                throw new IllegalArgumentException("no view '" + name + "' on this screen");
            }
            System.out.println("tap " + name);
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            settle(before);
            Intent next = shadowOf(screen.get()).getNextStartedActivity();
            if (next != null) {
                if (screen.get().isFinishing()) {
                    screen.pause().stop().destroy();
                } else {
                    screen.pause().stop();
                }
                screen = launch(next);
                dialog = null;
            } else if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                dialog = ShadowDialog.getLatestDialog();
            }
            show(screen.get(), dialog);
        }
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        settle(before);
        return screen;
    }

    /**
     * Lets the work a step started off the UI thread (the threads begun since {@code before})
     * finish, for up to 5 s, and its answers run on the UI thread.
     */
    private static void settle(Set<Thread> before) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        boolean busy = true;
        while (busy && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                busy |= !thread.isDaemon() && thread.isAlive() && !before.contains(thread);
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the screen's visible views and writes its picture, a dialog drawn over its activity. */
    private void show(Activity activity, Dialog dialog) throws Exception {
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
