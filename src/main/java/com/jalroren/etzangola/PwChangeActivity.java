/*
 * Lets a signed-in user change their password. onCreate checks the stored session, reads the
 * bearer token out of the saved login response, and wires the button so field checks run before
 * changePassword posts the request. The Retrofit callback dismisses the blocking progress dialog
 * in every branch. It then either shows a success dialog that returns to MainActivity or shows a
 * toast with the server or HTTP message. onResume and onUserInteraction consult the application's
 * inactivity timer; once it has finished, they clear the logged-in flag and restart at
 * SignInActivity in a fresh task.
 */
package com.jalroren.etzangola;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalroren.etzangola.global.Global;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class PwChangeActivity extends AppCompatActivity {
    private static final String TAG = PwChangeActivity.class
            .getSimpleName();



    private Button btnLogin;
    private EditText etEmail;
    private EditText etPassword;
    private ProgressDialog pDialog;
    private Session session;
    /**
     * Bound in onCreate; the click handler reads their text each time it fires, so nothing typed
     * is cached between attempts.
     */
    EditText emailid,password,newPassword,confirmPassword;
    /**
     * Bearer token taken from the stored login response; it keeps its prior value, null on first
     * creation, if that response cannot be parsed.
     */
    private String token;
    private ResponseDataLogin userjson;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwchange);
        Toolbar toolb = findViewById(R.id.toolbar);
        setSupportActionBar(toolb);

        getSupportActionBar().setTitle("Change Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);



        emailid = findViewById(R.id.email_id);
        password = findViewById(R.id.current_pass_id);
        newPassword = findViewById(R.id.new_pass_id);
        confirmPassword = findViewById(R.id.confirm_pass_id);


        // Focusing the current-password field first lets the keyboard request below target it;
        // SHOW_IMPLICIT is only a hint the system may ignore.
        password.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(password, InputMethodManager.SHOW_IMPLICIT);




        session = new Session(this);



        // logout() finishes the activity but does not return from onCreate, so the rest of this
        // setup still runs before the activity is torn down.
        if (!session.loggedin()) {
            logout();
        }

        // Session returns the text "None" when no response was saved; a value that is not a JSON
        // object makes Gson throw, and the empty catch leaves userjson and token unset.
        String userData = session.getLoginResp();
        try {
            Gson gson = new Gson();
            userjson =gson.fromJson(userData, ResponseDataLogin.class);
            token =  userjson.getToken();
        } catch (Exception e) {
        }


        Button btnPwChange = findViewById(R.id.btn_pwchange);
        btnPwChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String email = emailid.getText().toString();
                String currentpassword = password.getText().toString();
                String newpassword = newPassword.getText().toString();
                String confirmpassword = confirmPassword.getText().toString();



                // Checks stop at the first failure in this order: current password, email, new
                // password, confirmation. Only one field shows an error per tap, and a password
                // passes whenever it is non-empty, even if it is all spaces.
                if (!isValidPassword(currentpassword)) {
                    password.setError("Invalid Password");
                }else if ( !isValidEmail(email) ){
                    emailid.setError("Invalid Email");
                }else if (!isValidPassword(newpassword)) {
                    newPassword.setError("Invalid Password");

                }else if (!isValidPassword(confirmpassword)) {
                    confirmPassword.setError("Invalid Password"); }
                else {
                    changePassword(email,currentpassword,newpassword,confirmpassword);


                }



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
     * Accepts any non-null, non-empty string: "" fails while " " passes.
     */
    private boolean isValidPassword(String pass) {
        if (pass != null && pass.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Blocks the screen with a dialog, builds the payload and sends it asynchronously with the
     * token. The payload constructor takes the old password before the email, unlike this method's
     * parameter order.
     */
    private void changePassword( String email, String oldPassword, final String newPassword, String confirmPassword) {

        // The final false makes the dialog non-cancelable, so each callback branch must dismiss it
        // or the screen stays blocked; show() here already displays it.
        pDialog = ProgressDialog.show(this, "", "Changing Password...", true, false);
        pDialog.show();


            Services client = RetrofitClient.getClient().create(Services.class);

        //Defining the user object as we need to pass it with the call
        ChangePasswordPayload user = new ChangePasswordPayload( oldPassword, email, newPassword ,confirmPassword);


            // The token travels in a header named Authentication, as "Bearer " followed by the
            // token text.
            retrofit2.Call<ResponseObj> call = client.changePassword(user,"Bearer " + token);


        call.enqueue(new retrofit2.Callback<ResponseObj>() {
            @Override
                public void onResponse(Call<ResponseObj> call, Response<ResponseObj> response) {

                    String Message;
                    // A 200 reply carries its outcome in responseCode: "0" means success and opens
                    // the dialog, while any other code, "-1" included, only toasts the server
                    // message.
                    if(response.code() == 200){
                        Message=response.body().getResponseMessage();
                        if(response.body().getResponseCode().equals("0"))
                        {
                            pDialog.dismiss();

                            displayDialog(Message);


                        }
                        else
                            if(response.body().getResponseCode().equals("-1"))
                            {
                                pDialog.dismiss();
                                Toast.makeText(getApplicationContext(),Message,Toast.LENGTH_LONG).show();

                            }else {
                                pDialog.dismiss();
                                Toast.makeText(getApplicationContext(),Message,Toast.LENGTH_LONG).show();

                            }
                    }
                 else   if(response.code() == 417){
                        // For 417 the JSON is read from errorBody. If parsing fails, Message stays
                        // the HTTP reason phrase, and whether or not responseCode is "1" the
                        // result is the same toast.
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

                // Runs when no HTTP response arrived, such as on a connection error or timeout;
                // the dialog must be dismissed here too.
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
     * When run, sends the user to SignInActivity with CLEAR_TOP and finishes this screen.
     */
    private class LogOutTimerTask extends TimerTask {

        @Override
        public void run() {

            //redirect user to login screen
            Intent i = new Intent(getApplicationContext(), SignInActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();

        }
    }

    /**
     * On OK, returns to MainActivity, with CLEAR_TOP removing activities stacked above an existing
     * MainActivity instance, and finishes this screen.
     */
    private void displayDialog(String message){
        new AlertDialog.Builder(PwChangeActivity.this)
                .setTitle("Success")
                .setMessage(message)
                .setNeutralButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                dialog.dismiss();
                                Intent intent = new Intent(getApplicationContext() ,MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }).create().show();
    }



    /**
     * Joins the error body's lines with no separators, which leaves JSON intact. On IOException it
     * returns whatever was read so far, which the caller's JSON parse may then reject.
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


    /**
     * Each touch either ends an expired session or keeps it alive. When the application reports
     * its timer finished, SignInActivity starts in a cleared task and the logged-in flag is reset;
     * otherwise touch() and setTimerFinished(false) restart the idle period.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (((Global)this.getApplication()).isTimerFinished()) {
            Log.e(TAG, "onUserInteraction()" + ((Global)this.getApplication()).isTimerFinished());
            Intent intent = new Intent(this,SignInActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            session.setLoggedin(false);
            finish();
        } else {
            Log.e(TAG, "onUserInteraction()  not" + ((Global)this.getApplication()).isTimerFinished());
            ((Global)this.getApplication()).touch();
            ((Global)this.getApplication()).setTimerFinished(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Catches expiry that happened while the screen was in the background, without resetting
        // the timer as onUserInteraction does.
        if (((Global)this.getApplication()).isTimerFinished()) {
            Log.e(TAG, "onResume() " + ((Global)this.getApplication()).isTimerFinished());
            Intent intent = new Intent(this,SignInActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            session.setLoggedin(false);
            finish();
        }
    }

    /**
     * Clears the logged-in flag before leaving, so a later session.loggedin() check sends the user
     * back to sign-in.
     */
    public void logout() {
        session.setLoggedin(false);
        startActivity(new Intent(getApplicationContext(), SignInActivity.class));
        finish();
    }


    /**
     * Makes the toolbar's up arrow behave like the back button; returning true marks the
     * navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


}
