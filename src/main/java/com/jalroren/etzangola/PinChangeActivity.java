/*
 * Change-pin screen that reads the bearer token once in onCreate. On the button it checks the
 * email and three non-empty pin fields, then sends them with that token. next is null, so after
 * the success dialog's OK the screen simply closes.
 */
package com.jalroren.etzangola;

import android.os.Bundle;
import android.view.View;

public class PinChangeActivity extends FormActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinchange);
        final String token = signedInToken("Change Pin");

        findViewById(R.id.btn_pinchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid(R.id.email_id, R.id.current_pin_id, R.id.new_pin_id, R.id.confirm_pin_id)) {
                    ChangePinPayload user = new ChangePinPayload(text(R.id.current_pin_id), text(R.id.email_id),
                            text(R.id.new_pin_id), text(R.id.confirm_pin_id));
                    // The token goes out as "Bearer " followed by the stored value.
                    send("Changing Pin...", RetrofitClient.getClient().create(Services.class).changePin(user, "Bearer " + token), null);
                }
            }
        });
    }
}
