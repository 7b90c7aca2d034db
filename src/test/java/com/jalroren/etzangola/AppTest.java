/*
 * End-to-end Robolectric tests that drive each screen through the AppStart helpers against the
 * local backend. Each test makes its own account with newUser, so tests share no users. The
 * backend itself is shared and kept running, which is why the test that stops it starts a new one
 * on the same port. Results are checked through toasts, dialogs, started activities and stored
 * preferences, and answerOnce forces single error answers.
 */
package com.jalroren.etzangola;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;

import com.jalroren.etzangola.global.Global;
import com.jalroren.etzangola.utils.API;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;

import backend.Backend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import static com.jalroren.etzangola.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Sign-in rules: validation stops at the first bad field and shows no progress dialog, and a
     * wrong password only toasts. Right credentials open home, greet by name and mark the session
     * logged in.
     */
    @Test
    public void signsInOrRefuses() throws Exception {
        SignInActivity activity = signInScreen();
        assertEquals("Invalid Email", error(click(fill(activity, R.id.email_id, "no-email"), R.id.btn_signin), R.id.email_id));
        String email = newUser();
        // The email now passes, so the empty password field is the one flagged.
        assertEquals("Invalid Password", error(click(fill(activity, R.id.email_id, email), R.id.btn_signin), R.id.pass_id));
        assertNull(ShadowDialog.getLatestDialog());
        click(fill(activity, R.id.pass_id, "wrong"), R.id.btn_signin);
        assertToast("Invalid email or password");
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(signIn(email, "secret1") instanceof MainActivity);
        assertToast("Welcome Ann");
        assertTrue(new Session(activity).loggedin());

        // HTTP 200 with responseCode "2" counts as refused: the server's message is toasted and
        // the progress dialog is dismissed.
        answerOnce("authenticate/login", 200, "{\"responseCode\":\"2\",\"responseMessage\":\"Locked\",\"responseData\":{\"walletsList\":[{}]}}");
        click(activity, R.id.btn_signin);
        assertToast("Locked");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.login2(email, "wrong"); // through Volley
        assertToast("Invalid Credentials: ");
        // Clearing the stored login first lets the check below show that login2 stored a new
        // record.
        new Session(activity).setLoginResp("None");
        activity.login2(email, "secret1");
        assertTrue(follow(activity) instanceof MainActivity);
        assertEquals(email, signedIn().getEmail());

        int port = backend.server.getAddress().getPort();
        // With the server stopped the call fails outright. The replacement on the same port keeps
        // the URL fixed in RetrofitClient valid for later tests.
        backend.server.stop(0);
        click(activity, R.id.btn_signin);
        assertToast("failed to connect to server");
        backend = new Backend(port);
    }

    @Test
    public void signsUpThenSignsIn() throws Exception {
        SignupActivity signup = follow(click(signInScreen(), R.id.signup));
        String email = "b" + System.nanoTime() + "@example.com";
        // Mobile is left empty while email and name pass, so mobile is the first field flagged.
        click(fill(signup, R.id.email_id, email, R.id.name_id, "Bob"), R.id.btn_signup);
        assertEquals("Invalid Mobile Number", error(signup, R.id.mobile_id));
        click(fill(signup, R.id.mobile_id, "+27831234567", R.id.pass_id, "secret9", R.id.pin_id, "4321"), R.id.btn_signup);
        pressOk("Account created for Bob");
        // The success dialog's OK opens sign-in, where the new account's password works.
        assertTrue(follow(signup) instanceof SignInActivity);
        assertTrue(signIn(email, "secret9") instanceof MainActivity);
    }

    @Test
    public void recoversPassword() throws Exception {
        String email = newUser();
        PwResetActivity reset = follow(click(signInScreen(), R.id.forget_pass));
        // An unknown email gets the server's message as a toast.
        click(fill(reset, R.id.email_id, "nobody@example.com"), R.id.btn_recover);
        assertToast("No account for this email");
        // A 500 with an empty body carries no JSON message, so the status text is shown.
        answerOnce("management/passwordReset", 500, "");
        click(reset, R.id.btn_recover);
        assertToast("Internal Server Error");

        PrintStream stdout = System.out;
        ByteArrayOutputStream mails = new ByteArrayOutputStream();
        // Standard output is captured during the request because the temporary password is read
        // from what is printed there.
        System.setOut(new PrintStream(mails, true));
        click(fill(reset, R.id.email_id, email), R.id.btn_recover);
        pressOk("A temporary password was sent to " + email + ", Check Your Spam ");
        System.setOut(stdout);
        assertTrue(follow(reset) instanceof SignInActivity);
        // (?s) lets .* span lines, so the whole output is replaced by the word after "temporary
        // password is".
        String temporary = mails.toString().replaceAll("(?s).*temporary password is (\\S+).*", "$1");
        assertTrue(signIn(email, temporary) instanceof MainActivity);
    }

    @Test
    public void signsInWithFingerprint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new API(app).setData("fingerPrintSecurity", "true");
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT); // as an install does
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        SignInActivity activity = signInScreen();
        // Hardware is present but no fingerprint is enrolled, so the screen shows the
        // not-available message instead of a prompt.
        assertToast(activity.getString(R.string.biometric_error_fingerprint_not_available));

        // With one enrolled fingerprint the fingerprint area is shown; idling lets authentication
        // start before it is made to succeed.
        fingerprints.setDefaultFingerprints(1);
        activity = signInScreen();
        assertTrue(activity.findViewById(R.id.relative_layout).isShown());
        shadowOf(Looper.getMainLooper()).idle();
        fingerprints.authenticationSucceeds(); // nothing saved yet: the form stays
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Signing in stores a login, so the next fingerprint success on the earlier screen opens
        // home.
        signIn(newUser(), "secret1");
        click(activity, R.id.relative_layout);
        shadowOf(Looper.getMainLooper()).idle();
        fingerprints.authenticationSucceeds();
        assertTrue(follow(activity) instanceof MainActivity);
    }

    private static String token(String email) throws Exception {
        // Fetches a token over Retrofit without any screen, using newUser's password.
        return "Bearer " + services().userLogin(new LoginPayload(email, "secret1")).execute().body().getResponseData().getToken();
    }

    private static SettingsActivity settings() throws Exception {
        // Makes a new account, signs in, then presses the home screen's settings button.
        return follow(click(signIn(newUser(), "secret1"), R.id.settings));
    }

    @Test
    public void listsTopUps() throws Exception {
        String email = newUser(), token = token(email), today = LocalDate.now(ZoneOffset.UTC).toString();
        // Two top-ups, destination 08250 for 50 and 08275 for 75, both using newUser's pin.
        for (String amount : new String[] {"50", "75"}) {
            services().airtimeTopUp(new AirtimeTopUpPayload("082" + amount, amount, "1234"), token).execute();
        }
        // Both top-ups appear in today's UTC history before the screen is opened.
        assertEquals(2, services().transactHistoryByDate(email, today, today).execute().body().getResponseData().size());

        MainActivity home = signIn(email, "secret1");
        RecyclerView list = home.findViewById(R.id.recycler_view);
        pumpUntil(() -> list.getChildCount() == 2);
        String row = texts(list.getChildAt(1));
        // The second row shows the 75 top-up: label, destination, time, date, and the amount
        // prefixed with R.
        assertTrue(row, row.matches("TopUp of \n08275\n\\d\\d:\\d\\d:\\d\\d\n" + today + "\nR 75\n"));
    }

    @Test
    public void answersTheCallsWithoutScreen() throws Exception {
        // Calls not tied to a screen: the transfer returns a reference and logout answers 200.
        assertNotNull(services().transferMoney(new TransferPayload("123", "100"), token(newUser())).execute().body().getReference());
        assertEquals(200, services().logout().execute().code());
        // The logging client uses logging.url, set in services(), so it reaches the same backend.
        Services logging = RetrofitClientLogging.getInterface();
        assertTrue(logging.loggingUsers("W1", null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, null, null).execute().body().startsWith("Stored/source"));
        assertTrue(logging.loggingTransactions("M1", null, null, false, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, "10", null, null, null, null, null, null, null, null, null, null, null,
                true, null, new Timestamp(0)).execute().body().startsWith("Stored/transaction"));
        // sendEmail goes through the main Retrofit client under APIInterface.
        assertEquals("0", RetrofitClient.getClient().create(APIInterface.class)
                .sendEmail(new EmailPayload("ann@example.com", "Hi", "Hello")).execute().body().getResponseCode());
    }

    @Test
    public void settingsRowsAndSwitch() throws Exception {
        SettingsActivity settings = settings();
        // Rows one to three open pin change, pin reset and password change, and row four starts
        // nothing.
        assertTrue(follow(click(settings, R.id.linear_layout1)) instanceof PinChangeActivity);
        assertTrue(follow(click(settings, R.id.linear_layout2)) instanceof PinResetActivity);
        assertTrue(follow(click(settings, R.id.linear_layout3)) instanceof PwChangeActivity);
        assertNull(shadowOf(click(settings, R.id.linear_layout4)).getNextStartedActivity());
        // The switch writes its state to API preferences, and a newly built screen reads it back,
        // so the switch shows checked.
        click(settings, R.id.switch1);
        assertEquals("true", new API(settings).getData("fingerPrintSecurity"));
        Switch fingerprint = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.switch1);
        assertTrue(fingerprint.isChecked());
        fingerprint.performClick();
        assertEquals("false", new API(settings).getData("fingerPrintSecurity"));
    }

    @Test
    public void changesPassword() throws Exception {
        PwChangeActivity change = follow(click(settings(), R.id.linear_layout3));
        click(fill(change, R.id.email_id, signedIn().getEmail(), R.id.current_pass_id, "wrong",
                R.id.new_pass_id, "secret2", R.id.confirm_pass_id, "secret2"), R.id.btn_pwchange);
        assertToast("oldPassword is wrong");
        answerOnce("management/passwordChange", 500, "");
        click(change, R.id.btn_pwchange);
        assertToast("Internal Server Error");
        click(fill(change, R.id.current_pass_id, "secret1"), R.id.btn_pwchange);
        // After the password change, OK returns to home and the new password signs in.
        pressOk("password changed");
        assertTrue(follow(change) instanceof MainActivity);
        assertTrue(signIn(signedIn().getEmail(), "secret2") instanceof MainActivity);
    }

    @Test
    public void changesAndResetsPin() throws Exception {
        PinChangeActivity change = follow(click(settings(), R.id.linear_layout1));
        click(fill(change, R.id.email_id, signedIn().getEmail(), R.id.current_pin_id, "1234",
                R.id.new_pin_id, "5678", R.id.confirm_pin_id, "5678"), R.id.btn_pinchange);
        // PinChangeActivity passes no next screen, so OK only finishes it.
        pressOk("pin changed");
        assertTrue(change.isFinishing());
        assertPin("5678");

        PinResetActivity reset = follow(click(settings(), R.id.linear_layout2));
        click(fill(reset, R.id.email_id, signedIn().getEmail(), R.id.pass_id, "secret1", R.id.new_pin_id, "2468"), R.id.btn_pinreset);
        pressOk("pin changed");
        assertPin("2468");
    }

    private static void assertPin(String pin) throws Exception {
        String token = "Bearer " + signedIn().getToken();
        // A top-up made with the pin serves as proof that the pin is in effect.
        assertEquals(200, services().airtimeTopUp(new AirtimeTopUpPayload("082", "10", pin), token).execute().code());
    }

    @Test
    public void signsOutWhenIdle() throws Exception {
        PwChangeActivity change = follow(click(settings(), R.id.linear_layout3));
        // The first interaction starts the idle timer and advancing five minutes fires it. The
        // next interaction signs out, opens sign-in and clears the finished flag.
        change.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        change.onUserInteraction();
        assertTrue(follow(change) instanceof SignInActivity);
        assertFalse(new Session(change).loggedin());
        assertFalse(((Global) change.getApplication()).isTimerFinished());
    }

    @Test
    public void addOneAddsToTheStoredCount() {
        new Session(RuntimeEnvironment.getApplication()).setAddone(5);
        Session session = new Session(RuntimeEnvironment.getApplication());
        // setAddone adds to the stored value instead of replacing it, even across Session
        // instances, so 5 then 1 gives 6.
        session.setAddone(1);
        assertEquals(6, session.getAddone());
    }
}
