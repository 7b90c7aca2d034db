package com.jalroren.etzangola;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import static com.jalroren.etzangola.Helper.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FormTest {

    @Test
    public void signsUpThenSignsIn() throws Exception {
        SignInActivity signIn = signInScreen();
        signIn.findViewById(R.id.signup).performClick();
        SignupActivity signup = follow(signIn);
        String email = "b" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        type(signup, R.id.name_id, "Bob");
        type(signup, R.id.email_id, email);
        type(signup, R.id.mobile_id, "+27831234567");
        type(signup, R.id.pass_id, "secret9");
        type(signup, R.id.pin_id, "4321");
        signup.findViewById(R.id.btn_signup).performClick();
        pressOk("Account created for Bob");
        assertTrue(follow(signup) instanceof SignInActivity);
        signIn(email, "secret9");

        signup.findViewById(R.id.btn_signup).performClick();
        assertToast("An account with this email already exists");
    }

    @Test
    public void refusesInvalidFields() throws Exception {
        SignInActivity signIn = signInScreen();
        signIn.findViewById(R.id.signup).performClick();
        SignupActivity signup = follow(signIn);
        type(signup, R.id.email_id, "bob@");
        signup.findViewById(R.id.btn_signup).performClick();
        assertEquals("Invalid Email", error(signup, R.id.email_id));
        type(signup, R.id.email_id, "bob@example.com");
        type(signup, R.id.name_id, "Bob");
        signup.findViewById(R.id.btn_signup).performClick();
        assertEquals("Invalid Mobile Number", error(signup, R.id.mobile_id));
    }

    @Test
    public void changesPin() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.linear_layout1).performClick();
        PinChangeActivity change = follow(settings);
        type(change, R.id.email_id, signedIn().getEmail());
        type(change, R.id.current_pin_id, "1234");
        type(change, R.id.new_pin_id, "5678");
        type(change, R.id.confirm_pin_id, "5678");
        change.findViewById(R.id.btn_pinchange).performClick();
        pressOk("Pin changed");
        assertTrue(change.isFinishing());
        assertPin("5678", "1234");
    }

    @Test
    public void resetsPin() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.linear_layout2).performClick();
        PinResetActivity reset = follow(settings);
        type(reset, R.id.email_id, signedIn().getEmail());
        type(reset, R.id.pass_id, "wrong");
        type(reset, R.id.new_pin_id, "2468");
        reset.findViewById(R.id.btn_pinreset).performClick();
        assertToast("Password is wrong");

        type(reset, R.id.pass_id, "secret1");
        reset.findViewById(R.id.btn_pinreset).performClick();
        pressOk("Pin reset");
        assertPin("2468", "1234");
    }

    /** A top-up with the new pin goes through; one with the old pin is refused. */
    private static void assertPin(String newPin, String oldPin) throws Exception {
        assertEquals(200, services().airtimeTopUp(new AirtimeTopUpPayload("0821111111", "10", newPin), token()).execute().code());
        assertEquals(417, services().airtimeTopUp(new AirtimeTopUpPayload("0821111111", "10", oldPin), token()).execute().code());
    }
}
