/*
 * Reset-pin screen that needs the email, the account password and a new pin, sent with the bearer
 * token read in onCreate. After the success dialog it closes without opening anything.
 */
package com.jalroren.etzangola;

import android.os.Bundle;
import android.view.View;

public class PinResetActivity extends FormActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinreset);
        final String token = signedInToken("Reset Pin");

        findViewById(R.id.btn_pinreset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is checked first, then the password and the new pin, in that order.
                if (isValid(R.id.email_id, R.id.pass_id, R.id.new_pin_id)) {
                    ResetPinPayload user = new ResetPinPayload(text(R.id.email_id), text(R.id.pass_id), text(R.id.new_pin_id));
                    send("Resetting Pin...", RetrofitClient.getClient().create(Services.class).resetPin(user, "Bearer " + token), null);
                }
            }
        });
    }
}
