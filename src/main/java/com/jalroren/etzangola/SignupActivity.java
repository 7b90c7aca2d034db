/*
 * Sign-up screen that needs no login. It checks the email, then name, mobile, password and pin,
 * and registers them. After the success dialog it opens sign-in.
 */
package com.jalroren.etzangola;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SignupActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        findViewById(R.id.btn_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid(R.id.email_id, R.id.name_id, R.id.mobile_id, R.id.pass_id, R.id.pin_id)) {
                    RegisterPayload user = new RegisterPayload(text(R.id.name_id), text(R.id.email_id), text(R.id.mobile_id),
                            text(R.id.pass_id), text(R.id.pin_id));
                    // No bearer token is sent here, and SignInActivity opens when OK is pressed.
                    send("Signing up...", RetrofitClient.getClient().create(Services.class).userRegister(user), SignInActivity.class);
                }
            }
        });

        findViewById(R.id.signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SignInActivity.class));
                // Finishing here keeps sign-up off the back stack; the transition override then
                // applies to this switch of screens.
                finish();
                overridePendingTransition(R.anim.from_right_in, R.anim.from_left_out);
            }
        });
    }
}
