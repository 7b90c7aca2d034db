/*
 * Test helpers that run the app under Robolectric against a local backend. services() starts that
 * backend once and points both client URLs at it. The screen helpers then launch activities, type
 * into fields, click, and follow whatever activity was started. Because Retrofit posts answers to
 * the main looper, every wait goes through pumpUntil, which idles that looper while network
 * threads do their work.
 */
package com.jalroren.etzangola;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import backend.Backend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start (README.md), and the helpers that drive the app from it. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Static, so one server is shared by every helper and test in the run.
     */
    static Backend backend;

    @Test
    public void start() throws Exception {
        // Prints each visible text of the launch screen, one per line.
        System.out.print(texts(launch().getWindow().getDecorView()));
    }

    static String texts(View view) {
        String texts = "";
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty field shows its hint in brackets, so a blank field hinted Email prints
            // "[Email]".
            texts = (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]") + "\n";
        }
        // Depth-first: a view's own text, if any, comes before its children's.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the package's launcher intent, so the first screen is whatever the manifest marks
        // as the launcher.
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static <T extends Activity> T open(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners are ready.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    static Services services() throws Exception {
        if (backend == null) {
            backend = new Backend(0);
            // The port actually in use is read back from the server's bound address.
            String url = "http://127.0.0.1:" + backend.server.getAddress().getPort() + "/";
            // Set before RetrofitClient is first touched, because it reads backend.url only once.
            System.setProperty("backend.url", url);
            System.setProperty("logging.url", url);
        }
        return RetrofitClient.getClient().create(Services.class);
    }

    /** The stand-in answers the next call to path with this status and body. */
    static void answerOnce(String path, int status, String body) {
        backend.server.createContext("/vtumobileservice/" + path, exchange -> {
            // The context removes itself on the first request, so only one call gets this answer.
            // The length sent is the char count, which matches the bytes for ASCII bodies.
            backend.server.removeContext(exchange.getHttpContext());
            exchange.sendResponseHeaders(status, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
    }

    /** A new account with password "secret1" and pin "1234". */
    static String newUser() throws Exception {
        // nanoTime makes the address unique, so each call registers a fresh account.
        String email = "u" + System.nanoTime() + "@example.com";
        services().userRegister(new RegisterPayload("Ann", email, "+27821234567", "secret1", "1234")).execute();
        return email;
    }

    static SignInActivity signInScreen() throws Exception {
        // Called only to start the backend and set the URLs before the screen can build a client.
        services();
        return (SignInActivity) launch();
    }

    static <T extends Activity> T signIn(String email, String password) throws Exception {
        // Types email and password, presses sign-in and opens whatever activity that press
        // started.
        return follow(click(fill(signInScreen(), R.id.email_id, email, R.id.pass_id, password), R.id.btn_signin));
    }

    static ResponseDataLogin signedIn() {
        return FormActivity.signedIn(RuntimeEnvironment.getApplication());
    }

    /** Types each text into the view whose id stands before it. */
    static <T extends Activity> T fill(T activity, Object... idsAndTexts) {
        // Arguments alternate id and text, so fill(a, R.id.email_id, "x", R.id.pass_id, "y") sets
        // two fields.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
        return activity;
    }

    static <T extends Activity> T click(T activity, int id) {
        activity.findViewById(id).performClick();
        return activity;
    }

    static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    static <T extends Activity> T follow(Activity from) throws Exception {
        // Waits until an activity start is recorded, then builds that activity from its intent.
        pumpUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Runs the main looper, where answers arrive, until done or 10 s pass. */
    static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        // Each pass runs the queued main-looper tasks, then sleeps 10 ms so background network
        // threads can deliver. It stops early once done holds.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void assertToast(String expected) throws InterruptedException {
        // Waiting first and asserting afterwards means a timeout fails with the latest toast shown
        // as the actual value.
        pumpUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    static void pressOk(String message) throws InterruptedException {
        pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The neutral button is the one FormActivity.send sets. Idling afterwards lets its
        // startActivity and finish take effect.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
