package com.jalroren.etzangola;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * What the sign-up, pin change and pin reset screens share: the field checks, the progress dialog
 * and the handling of the server's answer, as in PwChangeActivity.
 */
public abstract class FormActivity extends AppCompatActivity {
    private ProgressDialog pDialog;

    /**
     * Sets the toolbar and returns the stored token; with nobody signed in, opens sign-in instead.
     */
    String signedInToken(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Session session = new Session(this);
        if (!session.loggedin()) {
            startActivity(new Intent(getApplicationContext(), SignInActivity.class));
            finish();
        }
        try {
            return new Gson().fromJson(session.getLoginResp(), ResponseDataLogin.class).getToken();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks the email, then that each field has text; the first that fails gets an error.
     */
    boolean isValid(EditText email, EditText... fields) {
        if (!email.getText().toString().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            email.setError("Invalid Email");
            return false;
        }
        for (EditText field : fields) {
            if (field.getText().length() == 0) {
                field.setError("Invalid " + field.getHint());
                return false;
            }
        }
        return true;
    }

    static String text(EditText field) {
        return field.getText().toString();
    }

    /**
     * The body's message on HTTP 200, else the one in the error body.
     */
    static String messageOf(Response<? extends ResponseObj> response) {
        if (response.code() == 200) {
            return response.body().getResponseMessage();
        }
        try {
            return new JSONObject(response.errorBody().string()).getString("responseMessage");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends the call behind a progress dialog. Success ("0") shows a dialog whose OK opens next,
     * or only closes this screen when next is null; anything else shows the server's message.
     */
    void send(String progress, Call<ResponseObj> call, final Class<?> next) {
        pDialog = ProgressDialog.show(this, "", progress, true, false);
        call.enqueue(new Callback<ResponseObj>() {
            @Override
            public void onResponse(Call<ResponseObj> call, Response<ResponseObj> response) {
                pDialog.dismiss();
                if (response.code() == 200 && "0".equals(response.body().getResponseCode())) {
                    displayDialog(response.body().getResponseMessage(), next);
                } else {
                    Toast.makeText(getApplicationContext(), messageOf(response), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObj> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "failed to connect to server", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void displayDialog(String message, final Class<?> next) {
        new AlertDialog.Builder(this)
                .setTitle("Success")
                .setMessage(message)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        if (next != null) {
                            startActivity(new Intent(getApplicationContext(), next));
                        }
                        finish();
                    }
                }).create().show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
