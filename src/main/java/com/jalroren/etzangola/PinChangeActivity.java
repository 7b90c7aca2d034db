package com.jalroren.etzangola;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class PinChangeActivity extends FormActivity {
    EditText emailid, pin, newPin, confirmPin;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinchange);
        token = signedInToken("Change Pin");
        emailid = (EditText) findViewById(R.id.email_id);
        pin = (EditText) findViewById(R.id.current_pin_id);
        newPin = (EditText) findViewById(R.id.new_pin_id);
        confirmPin = (EditText) findViewById(R.id.confirm_pin_id);

        findViewById(R.id.btn_pinchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid(emailid, pin, newPin, confirmPin)) {
                    ChangePinPayload user = new ChangePinPayload(text(pin), text(emailid), text(newPin), text(confirmPin));
                    send("Changing Pin...", RetrofitClient.getClient().create(Services.class).changePin(user, "Bearer " + token), null);
                }
            }
        });
    }
}
