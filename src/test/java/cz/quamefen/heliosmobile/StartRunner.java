/*
 * Walks an app start the way a user would: it builds the launcher activity from the package
 * manager's launch intent, drives it to visible, and follows each activity it starts. Every screen
 * and any open dialog is captured as printed texts and a PNG. When the start.url property is set,
 * it then fills and submits the add-connection form, hands that form's result back to the login
 * screen, and logs in, stopping at the first dialog or started activity. The shown counter numbers
 * the images in capture order, and await drains the main looper while background threads finish.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: the manifest's launcher activity under the manifest's Application, then each activity
 * that one starts; prints each screen's texts and fields and saves it as target/screens/NN-Name.png.
 * With -Dstart.url=... (the server stand-in) it goes on through the add-connection form (-Dstart.name,
 * default DEMO) and the login (-Dstart.user, -Dstart.password) up to where the app stops.
 * Not run by `mvn test`: its name matches none of surefire's default includes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
    /**
     * Screens are written under the working directory. The folder is emptied at the start of each
     * run, so only this run's images remain.
     */
    private final File dir = new File("target/screens");
    /**
     * Counts captured screens and gives each PNG its two-digit order prefix; the third capture
     * becomes 03-Name.png.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        // listFiles has nothing to list when the folder does not exist, so a missing folder yields
        // an empty array instead.
        for (File old : dir.isDirectory() ? dir.listFiles() : new File[0]) {
            old.delete();
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity previous = null, screen = null;
        Intent started = null;
        // Each round follows the intent the previous screen started, and the loop ends when the
        // last screen starts nothing. getNextStartedActivity also removes the intent it returns.
        for (; intent != null; intent = shadowOf(screen).getNextStartedActivity()) {
            // The class named by the intent is loaded and checked to be an Activity before it is
            // built.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            // An activity that is already finishing after onCreate is not started or made visible,
            // but it is still captured and its started intent followed.
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible();
            }
            idle();
            // After the loop, previous and screen hold the last two screens, which the connection
            // steps below use as the login screen and the form it started.
            previous = screen;
            screen = controller.get();
            // Keeps the intent that started the last screen, needed later to hand that screen's
            // result back to its starter.
            started = intent;
            show(screen);
            showDialog();
        }
        String url = System.getProperty("start.url");
        // Without start.url the run ends after capturing the start screens.
        if (url == null) {
            return;
        }
        // The add-connection form: a dialog offering the demo may be open first; the user closes it.
        Activity form = screen, login = previous;
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
            idle();
        }
        type(form, R.id.init_setup_url, url);
        type(form, R.id.init_setup_name, System.getProperty("start.name", "DEMO"));
        type(form, R.id.init_setup_username, System.getProperty("start.user", "novak"));
        type(form, R.id.init_setup_password, System.getProperty("start.password", "heslo"));
        show(form);
        // Clearing the dialog record first means the wait below reacts only to a dialog that the
        // submit opens.
        ShadowDialog.reset();
        form.findViewById(R.id.init_setup_submit).performClick();
        // Submitting either finishes the form or opens a dialog. If a dialog opened while the form
        // is still open, it is captured and the run ends.
        await(() -> form.isFinishing() || ShadowDialog.getLatestDialog() != null);
        if (!form.isFinishing()) {
            showDialog();
            return;
        }
        // Back on the login screen, which gets the form's result; a device has an Android ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The form's result code and intent are passed to the login screen by hand, together with
        // the intent that started the form.
        shadowOf(login).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        type(login, R.id.userlogin_edit_user, System.getProperty("start.user", "novak"));
        type(login, R.id.userlogin_edit_password, System.getProperty("start.password", "heslo"));
        Button button = login.findViewById(R.id.userlogin_btn_login);
        // The run waits until the login button is enabled before clicking it.
        await(button::isEnabled);
        show(login);
        button.performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // read and print it below.
        await(() -> ShadowDialog.getLatestDialog() != null || shadowOf(login).peekNextStartedActivity() != null);
        // With no dialog open, the login started an activity, and its class name is printed.
        if (!showDialog()) {
            System.out.println("== starts " + shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static void idle() {
        // Runs the tasks queued on the main looper that are ready now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's background tasks run, at most 30 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Between checks it sleeps 50 ms so other threads make progress, and idles the looper so
        // the results they posted run. The assertion fails the run once 30 s have passed.
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // Focus is requested before the text is set, so any focus-driven behaviour of the field
        // runs as it would for a user.
        field.requestFocus();
        field.setText(text);
    }

    private void show(Activity activity) throws Exception {
        // An activity that is already finishing is still captured, with its name marked.
        String name = activity.getClass().getName() + (activity.isFinishing() ? " (finishes at once)" : "");
        show(activity.getClass().getSimpleName(), name, activity.getWindow().getDecorView());
    }

    /** The dialog open on top, if any. */
    private boolean showDialog() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one, so isShowing decides whether it counts
        // as open.
        boolean open = dialog != null && dialog.isShowing();
        if (open) {
            show("Dialog", "dialog", dialog.getWindow().getDecorView());
        }
        return open;
    }

    /** Prints the screen's visible texts and fields and saves it as a PNG. */
    private void show(String label, String what, View root) throws Exception {
        System.out.println("== " + what);
        print(root);
        // A view that was never laid out has no size. Its texts are still printed, but no image
        // can be drawn.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Samples every seventh pixel in row-major order and counts those that differ from the
        // top-left one. A 1080x1920 screen gives about 296,000 samples, and if none differ the
        // screen fails as blank.
        int first = bitmap.getPixel(0, 0), others = 0;
        for (int i = 0; i < bitmap.getWidth() * bitmap.getHeight(); i += 7) {
            others += bitmap.getPixel(i % bitmap.getWidth(), i / bitmap.getWidth()) == first ? 0 : 1;
        }
        // The counter is raised before the blank check, so a blank screen still uses up its
        // number.
        File png = new File(dir, String.format("%02d-%s.png", ++shown, label));
        assertTrue("blank screen " + png, others > 0);
        // The folder is created only when an image is about to be written.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A resource id has a package byte; NO_ID and one made at run time have none, and no name.
        String id = view.getId() <= 0xffffff ? "" : "#" + view.getResources().getResourceEntryName(view.getId()) + " ";
        // EditText and Button are tested before TextView because both are TextViews. An empty
        // TextView falls through to the ViewGroup test and prints nothing, and children of a
        // printed leaf are never walked.
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            String hint = field.getHint() == null ? "" : "hint=\"" + field.getHint() + "\" ";
            System.out.println("   [field " + id + hint + "value=\"" + field.getText() + "\"]");
        } else if (view instanceof Button) {
            System.out.println("   [button " + id + "\"" + ((Button) view).getText() + "\"" + (view.isEnabled() ? "" : " disabled") + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
