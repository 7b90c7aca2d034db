package com.jalroren.etzangola;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.jalroren.etzangola.global.Global;
import com.jalroren.etzangola.utils.API;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.jalroren.etzangola.Helper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void listsTopUpsAndOpensSettings() throws Exception {
        String email = newUser();
        String token = login(email);
        services().airtimeTopUp(new AirtimeTopUpPayload("0821111111", "50", "1234"), token).execute();
        services().airtimeTopUp(new AirtimeTopUpPayload("0822222222", "75", "1234"), token).execute();

        MainActivity home = signIn(email, "secret1");
        RecyclerView list = home.findViewById(R.id.recycler_view);
        pumpUntil(() -> list.getChildCount() == 2);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("TopUp of ", text(row, R.id.text_airline));
        assertEquals("0822222222", text(row, R.id.text_destination));
        assertTrue(text(row, R.id.text_times).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(row, R.id.text_timeschedule).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals("R 75", text(row, R.id.text_time));

        home.findViewById(R.id.settings).performClick();
        assertTrue(follow(home) instanceof SettingsActivity);
    }

    @Test
    public void settingsRowsAndSwitch() throws Exception {
        SettingsActivity settings = settings();
        Class<?>[] screens = {PinChangeActivity.class, PinResetActivity.class, PwChangeActivity.class};
        int[] rows = {R.id.linear_layout1, R.id.linear_layout2, R.id.linear_layout3};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertStarted(screens[i], settings);
        }
        settings.findViewById(R.id.linear_layout4).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());

        Switch fingerprint = settings.findViewById(R.id.switch1);
        assertFalse(fingerprint.isChecked());
        fingerprint.performClick();
        API api = new API(settings);
        assertEquals("true", api.getData("fingerPrintSecurity"));
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fingerprint = settings.findViewById(R.id.switch1);
        assertTrue(fingerprint.isChecked());
        fingerprint.performClick();
        assertEquals("false", api.getData("fingerPrintSecurity"));
    }

    @Test
    public void changesPassword() throws Exception {
        SettingsActivity settings = settings();
        String email = signedIn().getEmail();
        settings.findViewById(R.id.linear_layout3).performClick();
        PwChangeActivity change = follow(settings);
        type(change, R.id.email_id, email);
        type(change, R.id.current_pass_id, "wrong");
        type(change, R.id.new_pass_id, "secret2");
        type(change, R.id.confirm_pass_id, "secret2");
        change.findViewById(R.id.btn_pwchange).performClick();
        assertToast("Current password is wrong");

        type(change, R.id.current_pass_id, "secret1");
        change.findViewById(R.id.btn_pwchange).performClick();
        pressOk("Password changed");
        assertTrue(follow(change) instanceof MainActivity);
        signIn(email, "secret2");
    }

    @Test
    public void signsOutWhenIdle() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.linear_layout3).performClick();
        PwChangeActivity change = follow(settings);
        change.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        change.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertFalse(((Global) change.getApplication()).isTimerFinished());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        change.onUserInteraction();
        assertTrue(follow(change) instanceof SignInActivity);
        assertFalse(new Session(change).loggedin());
        assertFalse(((Global) change.getApplication()).isTimerFinished());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
