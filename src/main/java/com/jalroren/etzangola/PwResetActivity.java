/*
 * Requests a password reset for an email address without needing a signed-in session or token. The
 * recover button validates the address with the same pattern as the change screen and calls
 * recoverPassword. That method blocks the UI with a non-cancelable dialog until the Retrofit
 * callback dismisses it. Success shows a dialog leading to SignInActivity, every other outcome
 * shows a toast, and a sign-in link also returns to SignInActivity with a slide animation.
 */
package com.jalroren.etzangola;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class PwResetActivity extends AppCompatActivity {
    private static final String TAG = PwResetActivity.class
            .getSimpleName();



    private Button btnLogin;
    private EditText etEmail;
    private EditText etPassword;
    private ProgressDialog pDialog;
    private Session session;
    EditText emailid,password;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwreset);


        emailid = findViewById(R.id.email_id);

        // Keeps the address on one line, so the Enter key cannot insert a newline into it.
        emailid.setMaxLines(1);
        emailid.setSingleLine(true);
        emailid.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(emailid, InputMethodManager.SHOW_IMPLICIT);



        session = new Session(this);




        Button btnRecover = findViewById(R.id.btn_recover);
        btnRecover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String email = emailid.getText().toString();


                // Only the email format is checked before sending.
                if ( !isValidEmail(email) ){
                    emailid.setError("Invalid Email");
                }
                else {
                    recoverPassword(email);


                }



            }
        });


        TextView login = findViewById(R.id.signin);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(getApplicationContext(), SignInActivity.class);
                startActivity(intent);
                finish();
                // Called right after startActivity and finish, so this slide replaces the default
                // transition for the switch.
                overridePendingTransition(R.anim.from_right_in ,R.anim.from_left_out);


            }
        });


    }


    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Non-empty check only, so a single space passes.
     */
    private boolean isValidPassword(String pass) {
        if (pass != null && pass.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Sends only the email, with no auth header, and waits on a blocking dialog that each callback
     * branch dismisses.
     */
    private void recoverPassword(String email) {

        // The final false makes the dialog non-cancelable, so any branch that skipped dismiss()
        // would leave the screen blocked.
        pDialog = ProgressDialog.show(this, "", "Recovering Password...", true, false);
        pDialog.show();


            Services client = RetrofitClient.getClient().create(Services.class);

        //Defining the user object as we need to pass it with the call
        RecoverPasswordPayload user = new RecoverPasswordPayload( email );


            retrofit2.Call<ResponseObj> call = client.recoverPassword(user);


        call.enqueue(new retrofit2.Callback<ResponseObj>() {
            @Override
                public void onResponse(Call<ResponseObj> call, Response<ResponseObj> response) {

                    String Message;
                    // A 200 with responseCode "0" shows the success dialog with ", Check Your Spam
                    // " appended to the server message; any other code on a 200 is shown as a
                    // toast.
                    if(response.code() == 200){
                        Message=response.body().getResponseMessage();
                        if(response.body().getResponseCode().equals("0"))
                        {
                            pDialog.dismiss();

                            displayDialog(Message+", Check Your Spam ");


                        }
                        else
                        {
                            pDialog.dismiss();
                            Toast.makeText(getApplicationContext(),Message,Toast.LENGTH_LONG).show();
                        }

                    }
                 else   if(response.code() == 417){
                        // 417 replies carry JSON in the error body. If it cannot be parsed the
                        // HTTP reason phrase is shown, and both responseCode branches toast the
                        // same message.
                        Message=response.message();
                        String responseCode= null;
                        try {
                            String error=parseErrorBody(response);
                            JSONObject jObject = new JSONObject(error);
                            Message = jObject.getString("responseMessage");
                            responseCode= jObject.getString("responseCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        if("1".equals(responseCode))
                        {
                            pDialog.dismiss();

                            Toast.makeText(getApplicationContext(),Message,Toast.LENGTH_LONG).show();

                        }else {
                            pDialog.dismiss();
                            Toast.makeText(getApplicationContext(),Message,Toast.LENGTH_LONG).show();

                        }



                    }
                    else
                    {
                        pDialog.dismiss();
                        // Any other status code is turned into text by FormActivity.messageOf.
                        Toast.makeText(getApplicationContext(), FormActivity.messageOf(response),Toast.LENGTH_LONG).show();

                    }

                }

                // Runs when no HTTP response arrived, such as on a connection error or timeout; it
                // still dismisses the dialog.
                @Override
                public void onFailure(Call<ResponseObj>call, Throwable t) {
                    //displaying the error in toast if occurrs
                    Log.e("TAG", "=======onFailure: "+ t.toString() );
                    t.printStackTrace();
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "failed to connect to server", Toast.LENGTH_LONG).show();


                }
            });


    }


    /**
     * On OK, returns to SignInActivity, clearing activities above an existing instance, and
     * finishes this screen so back does not reopen the reset form.
     */
    private void displayDialog(String message){
        new AlertDialog.Builder(PwResetActivity.this)
                .setTitle("Success")
                .setMessage(message)
                .setNeutralButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                dialog.dismiss();
                                Intent intent = new Intent(getApplicationContext() ,SignInActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }).create().show();
    }



    /**
     * Reads the whole error stream into one string with line breaks dropped. An IOException stops
     * reading, and the partial text is returned for the caller to parse.
     */
    private String parseErrorBody(Response<ResponseObj> response) {
        StringBuilder total = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
        String line;
        try {
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
            r.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return total.toString();
    }




}
