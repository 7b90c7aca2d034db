package com.jalroren.etzangola;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class SignupActivity extends FormActivity {
    EditText name, emailid, mobile, password, pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        name = (EditText) findViewById(R.id.name_id);
        emailid = (EditText) findViewById(R.id.email_id);
        mobile = (EditText) findViewById(R.id.mobile_id);
        password = (EditText) findViewById(R.id.pass_id);
        pin = (EditText) findViewById(R.id.pin_id);

        findViewById(R.id.btn_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid(emailid, name, mobile, password, pin)) {
                    RegisterPayload user = new RegisterPayload(text(name), text(emailid), text(mobile), text(password), text(pin));
                    send("Signing up...", RetrofitClient.getClient().create(Services.class).userRegister(user), SignInActivity.class);
                }
            }
        });

        findViewById(R.id.signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SignInActivity.class));
                finish();
                overridePendingTransition(R.anim.from_right_in, R.anim.from_left_out);
            }
        });
    }
}
