package com.jalroren.etzangola;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class PinResetActivity extends FormActivity {
    EditText emailid, password, newPin;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinreset);
        token = signedInToken("Reset Pin");
        emailid = (EditText) findViewById(R.id.email_id);
        password = (EditText) findViewById(R.id.pass_id);
        newPin = (EditText) findViewById(R.id.new_pin_id);

        findViewById(R.id.btn_pinreset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid(emailid, password, newPin)) {
                    ResetPinPayload user = new ResetPinPayload(text(emailid), text(password), text(newPin));
                    send("Resetting Pin...", RetrofitClient.getClient().create(Services.class).resetPin(user, "Bearer " + token), null);
                }
            }
        });
    }
}
