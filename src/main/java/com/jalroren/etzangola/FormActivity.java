/*
 * Base for form screens that send one request and report how it went. A subclass calls
 * signedInToken in onCreate to set the toolbar and get the bearer token. It then checks its fields
 * with isValid, reads them with text, and hands a Retrofit call to send. send shows a blocking
 * progress dialog and, once the answer is posted to the main looper, shows either a success dialog
 * or a toast built by messageOf. The one pDialog field is shared between send and its callbacks.
 */
package com.jalroren.etzangola;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** What the sign-up, pin change and pin reset screens share, done as in PwChangeActivity. */
public abstract class FormActivity extends AppCompatActivity {
    /**
     * Created with cancelable false in send, so the user cannot dismiss it; only the two callbacks
     * close it.
     */
    private ProgressDialog pDialog;

    /** Sets the toolbar and gives the stored token; with nobody signed in, opens sign-in. */
    String signedInToken(String title) {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The method still returns after finish(); the token then comes from whatever signedIn
        // parses.
        if (!new Session(this).loggedin()) {
            startActivity(new Intent(getApplicationContext(), SignInActivity.class));
            finish();
        }
        return signedIn(this).getToken();
    }

    static ResponseDataLogin signedIn(Context context) {
        String stored = new Session(context).getLoginResp();
        // The "None" marker is parsed as "{}", so Gson builds a ResponseDataLogin with every field
        // null instead of failing on a bare word.
        return new Gson().fromJson(stored.equals("None") ? "{}" : stored, ResponseDataLogin.class);
    }

    /** Checks the email, then that each field has text; the first failing one gets an error. */
    boolean isValid(int emailId, int... ids) {
        // Example: "no-email" has no @ and fails here, so only the email field gets "Invalid
        // Email"; the other fields are not checked until the email matches.
        if (!text(emailId).matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            ((EditText) findViewById(emailId)).setError("Invalid Email");
            return false;
        }
        for (int id : ids) {
            EditText field = findViewById(id);
            // Only emptiness is tested, and the message uses the field's hint, so a blank field
            // hinted "Mobile Number" shows "Invalid Mobile Number".
            if (text(id).isEmpty()) {
                field.setError("Invalid " + field.getHint());
                return false;
            }
        }
        return true;
    }

    String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    /** The body's message on HTTP 2xx, else the error body's, else the status text. */
    static String messageOf(Response<? extends ResponseObj> response) {
        try {
            // Several cases throw and fall back to the status text: a 2xx with a null body, or an
            // error body that is not JSON or has no responseMessage. For example, a 500 with an
            // empty body yields "Internal Server Error".
            return response.isSuccessful() ? response.body().getResponseMessage()
                    : new JSONObject(response.errorBody().string()).getString("responseMessage");
        } catch (Exception e) {
            return response.message();
        }
    }

    /** Sends the call; "0" shows the success dialog, whose OK opens next, if any, and closes this screen. */
    void send(String progress, Call<ResponseObj> call, final Class<?> next) {
        pDialog = ProgressDialog.show(this, "", progress, true, false);
        call.enqueue(new Callback<ResponseObj>() {
            @Override
            public void onResponse(Call<ResponseObj> call, Response<ResponseObj> response) {
                pDialog.dismiss();
                // Success needs HTTP 200 exactly and responseCode "0", and "0".equals keeps a null
                // code from throwing. A 200 with another code, such as "2", goes to the toast with
                // the body's own message.
                if (response.code() == 200 && "0".equals(response.body().getResponseCode())) {
                    new AlertDialog.Builder(FormActivity.this)
                            .setTitle("Success")
                            .setMessage(response.body().getResponseMessage())
                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    if (next != null) {
                                        startActivity(new Intent(getApplicationContext(), next));
                                    }
                                    // finish runs whether or not next is given, so with next null
                                    // the screen underneath shows again.
                                    finish();
                                }
                            }).create().show();
                } else {
                    Toast.makeText(getApplicationContext(), messageOf(response), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObj> call, Throwable t) {
                pDialog.dismiss();
                // No answer arrived, so messageOf has nothing to read and a fixed text is shown
                // instead.
                Toast.makeText(getApplicationContext(), "failed to connect to server", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow behave exactly like the back button.
        onBackPressed();
        return true;
    }
}
