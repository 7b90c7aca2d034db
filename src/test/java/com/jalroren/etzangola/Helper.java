package com.jalroren.etzangola;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.net.ServerSocket;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import backend.Backend;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once and points the app at it; drives screens as a user does. */
final class Helper {
    static Backend backend;
    static int port;

    static Services services() throws Exception {
        if (backend == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            backend = new Backend(port);
            System.setProperty("backend.url", "http://127.0.0.1:" + port + "/");
            System.setProperty("logging.url", "http://127.0.0.1:" + port + "/");
        }
        return RetrofitClient.getClient().create(Services.class);
    }

    /** Registers a new account with password "secret1" and pin "1234"; gives its email. */
    static String newUser() throws Exception {
        String email = "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        assertEquals(200, services().userRegister(
                new RegisterPayload("Ann", email, "+27821234567", "secret1", "1234")).execute().code());
        return email;
    }

    /** Signs in on the launcher screen and opens the home screen that it starts. */
    static MainActivity signIn(String email, String password) throws Exception {
        SignInActivity activity = signInScreen();
        type(activity, R.id.email_id, email);
        type(activity, R.id.pass_id, password);
        activity.findViewById(R.id.btn_signin).performClick();
        pumpUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return follow(activity);
    }

    /** Signs a new user in and opens settings from home. */
    static SettingsActivity settings() throws Exception {
        MainActivity home = signIn(newUser(), "secret1");
        home.findViewById(R.id.settings).performClick();
        return follow(home);
    }

    static SignInActivity signInScreen() throws Exception {
        services();
        return (SignInActivity) AppStart.launch();
    }

    /** The signed-in user, as the session stores it. */
    static ResponseDataLogin signedIn() {
        return new Gson().fromJson(new Session(RuntimeEnvironment.getApplication()).getLoginResp(),
                ResponseDataLogin.class);
    }

    static String token() {
        return "Bearer " + signedIn().getToken();
    }

    /** Signs in without a screen; gives the token header. */
    static String login(String email) throws Exception {
        return "Bearer " + services().userLogin(new LoginPayload(email, "secret1")).execute()
                .body().getResponseData().getToken();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    static void assertStarted(Class<?> expected, Activity from) throws InterruptedException {
        pumpUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started == null ? null : started.getComponent().getClassName());
    }

    /** Opens the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper, where the answers arrive, until the condition holds or 10 s pass. */
    static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void assertToast(String expected) throws InterruptedException {
        pumpUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the success dialog, checks its message and presses OK. */
    static void pressOk(String message) throws InterruptedException {
        pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue("no dialog", ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
