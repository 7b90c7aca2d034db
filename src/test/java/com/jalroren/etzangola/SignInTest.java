package com.jalroren.etzangola;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.jalroren.etzangola.utils.API;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import backend.Backend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import static com.jalroren.etzangola.Helper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signsInAndOpensHome() throws Exception {
        signIn(newUser(), "secret1");
        assertTrue(new Session(RuntimeEnvironment.getApplication()).loggedin());
        assertNotNull(signedIn().getToken());
        assertEquals("Welcome Ann", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesBadInputAndWrongPassword() throws Exception {
        SignInActivity activity = signInScreen();
        type(activity, R.id.email_id, "not-an-email");
        activity.findViewById(R.id.btn_signin).performClick();
        assertEquals("Invalid Email", error(activity, R.id.email_id));
        type(activity, R.id.email_id, newUser());
        activity.findViewById(R.id.btn_signin).performClick();
        assertEquals("Invalid Password", error(activity, R.id.pass_id));
        assertNull(ShadowDialog.getLatestDialog());

        type(activity, R.id.pass_id, "wrong");
        activity.findViewById(R.id.btn_signin).performClick();
        assertToast("Invalid email or password");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void toastsWhenTheBackendIsDown() throws Exception {
        SignInActivity activity = signInScreen();
        backend.server.stop(0);
        try {
            type(activity, R.id.email_id, "ann@example.com");
            type(activity, R.id.pass_id, "secret1");
            activity.findViewById(R.id.btn_signin).performClick();
            assertToast("failed to connect to server");
        } finally {
            backend = new Backend(port);
        }
    }

    @Test
    public void signsInThroughVolley() throws Exception {
        String email = newUser();
        SignInActivity activity = signInScreen();
        activity.login2(email, "wrong");
        assertToast("Invalid Credentials: ");

        activity.login2(email, "secret1");
        assertStarted(MainActivity.class, activity);
        assertEquals(email, signedIn().getEmail());
    }

    @Test
    public void recoversPassword() throws Exception {
        String email = newUser();
        SignInActivity signIn = signInScreen();
        signIn.findViewById(R.id.forget_pass).performClick();
        PwResetActivity reset = follow(signIn);

        type(reset, R.id.email_id, "nobody@example.com");
        reset.findViewById(R.id.btn_recover).performClick();
        assertToast("No account for this email");

        PrintStream stdout = System.out;
        ByteArrayOutputStream mails = new ByteArrayOutputStream();
        System.setOut(new PrintStream(mails, true));
        try {
            type(reset, R.id.email_id, email);
            reset.findViewById(R.id.btn_recover).performClick();
            pressOk("A temporary password was sent to " + email + ", Check Your Spam ");
        } finally {
            System.setOut(stdout);
        }
        assertTrue(follow(reset) instanceof SignInActivity);
        String temporary = mails.toString().replaceAll("(?s).*temporary password is (\\S+).*", "$1");
        signIn(email, temporary);
    }

    @Test
    public void signsInWithFingerprint() throws Exception {
        String email = newUser();
        signIn(email, "secret1");
        new API(RuntimeEnvironment.getApplication()).setData("fingerPrintSecurity", "true");
        // USE_FINGERPRINT is granted at install on a device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);

        SignInActivity activity = signInScreen();
        assertToast(activity.getString(R.string.biometric_error_fingerprint_not_available));

        fingerprints.setDefaultFingerprints(1);
        new Session(activity).setLoggedin(false);
        activity = signInScreen();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_layout).getVisibility());
        pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        fingerprints.authenticationSucceeds();
        assertStarted(MainActivity.class, activity);
        assertTrue(new Session(activity).loggedin());
    }
}
