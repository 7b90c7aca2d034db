/*
 * Signs the user in with email and password, and can also sign in through a fingerprint prompt
 * using credentials saved at the last successful login. The form is checked locally first, then
 * login posts a LoginPayload through the Retrofit Services interface and handles the reply on HTTP
 * status and body responseCode. On success it stores the login response and credentials in Session
 * and opens MainActivity. When the stored "fingerPrintSecurity" flag is "true", a biometric prompt
 * opens at start and on tapping a layout. A successful scan re-runs login with the saved
 * credentials. A second path, login2 with showJSON, does the same request through Volley and
 * parses the raw JSON by hand.
 */
package com.jalroren.etzangola;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.an.biometric.BiometricCallback;
import com.an.biometric.BiometricManager;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalroren.etzangola.global.Global;
import com.jalroren.etzangola.utils.API;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

import singleton.MyApplication;

public class SignInActivity extends AppCompatActivity implements BiometricCallback {


    private Button btnLogin;

    EditText emailid;
    EditText password;

    private Session session;
    private API api;

    private String responseMessage;
    private ResponseDataLogin responseData;

    /**
     * Shared between login and its asynchronous callbacks; every branch of those callbacks must
     * dismiss it, because it is shown as non-cancelable.
     */
    private ProgressDialog pDialog;
    private String sessionPass;

    private SignInActivity context;
    private static final String TAG = SignInActivity.class.getSimpleName();
    private EditText etEmail;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        context = this;
        emailid = findViewById(R.id.email_id);
        emailid.setMaxLines(1);
        emailid.setSingleLine(true);
        password = findViewById(R.id.pass_id);
        password.setMaxLines(1);
        password.setSingleLine(true);
        // Combining the text class with the password variation masks the typed characters.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        emailid.requestFocus();
        InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline to
        // show it.
        imgr.showSoftInput(emailid, InputMethodManager.SHOW_IMPLICIT);

        session = new Session(this);
        api = new API(getApplicationContext());

        sessionPass = api.getData("password");


        RelativeLayout relativeLayout = findViewById(R.id.relative_layout);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The null check comes first so a flag that was never set skips the prompt
                    // instead of throwing on equals.
                    if (api.getData("fingerPrintSecurity") != null && api.getData("fingerPrintSecurity").equals("true")){
                        // Posting through a Handler runs the prompt later from the main thread's
                        // queue, after the click callback has returned.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This activity is passed as the BiometricCallback, so the
                                // prompt's outcome arrives in the on… methods at the end of the
                                // class.
                                new BiometricManager.BiometricBuilder(SignInActivity.this)
                                        .setTitle(getString(R.string.biometric_title))
                                        .setSubtitle(getString(R.string.biometric_subtitle))
                                        .setDescription(getString(R.string.biometric_description))
                                        .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
                                        .build()
                                        .authenticate(SignInActivity.this);
                            }
                        }, -5 /*Millisecond */);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        try {
            // With the flag on, the tappable layout is made visible and the prompt opens as soon
            // as the screen is created. A user who cancels can tap the layout to try again.
            if (api.getData("fingerPrintSecurity") != null && api.getData("fingerPrintSecurity").equals("true")){
                RelativeLayout relativeLayout1 = findViewById(R.id.relative_layout);
                relativeLayout1.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new BiometricManager.BiometricBuilder(SignInActivity.this)
                                .setTitle(getString(R.string.biometric_title))
                                .setSubtitle(getString(R.string.biometric_subtitle))
                                .setDescription(getString(R.string.biometric_description))
                                .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
                                .build()
                                .authenticate(SignInActivity.this);
                    }
                }, -5 /*Millisecond */);

            }

        } catch (Exception e){
            e.printStackTrace();
        }

        Button buttonLogin = findViewById(R.id.btn_signin);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strEmail = emailid.getText().toString();
                String strPassword = password.getText().toString();

                // Email is checked first and the password only when the email passes, so at most
                // one field shows an error. "user@localhost" fails at the email step, and login is
                // not called.
                if (! isValidEmail(strEmail)) {
                    emailid.setError("Invalid Email");
                } else  if (! isValidPassword(strPassword)) {
                     password.setError("Invalid Password");
                }  else {

                    login(strEmail, strPassword);
                }
            }
        });


        TextView textViewSignup = findViewById(R.id.signup);
        textViewSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signup = new Intent(getApplicationContext(), SignupActivity.class);
                startActivity(signup);
                // Finishing here takes the sign-in screen off the back stack, so back from signup
                // does not return to it. The same applies to the reset link below.
                finish();
                overridePendingTransition(R.anim.from_right_in, R.anim.from_left_out);
            }
        });

        TextView forgetPass = findViewById(R.id.forget_pass);
        forgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PwResetActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.from_right_in, R.anim.from_left_out);
            }
        });
    }

    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        // matches() needs the whole string to fit the pattern, so trailing text after a valid
        // address fails.
        return matcher.matches();

    }


    private boolean isValidPassword(String password) {
        // Any non-empty string passes, including a single space; strength is left to the server.
        return null != password && password.length() > 0;
    }

    /**
     * Posts email and password as a JSON body with Volley and hands a successful reply to
     * showJSON. Any error, from the network or the server, shows the same fixed toast.
     */
    public void login2(String email, String password) {

        // This local dialog shadows the field, and it is the one the two listeners capture and
        // dismiss.
        ProgressDialog pDialog;

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Logging in...");
        pDialog.show();


        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("email", email);
        jsonParams.put("password", password);

        JsonObjectRequest jObjRequest = new JsonObjectRequest(Request.Method.POST,
                RetrofitClient.BASE_URL + "vtumobileservice/authenticate/login",
                new JSONObject(jsonParams), new Response.Listener<JSONObject>() {@Override
        public void onResponse(JSONObject jsonResponse) {
            pDialog.dismiss();
            showJSON(jsonResponse);

        }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        String err = "Invalid Credentials: ";
                        Toast.makeText(getBaseContext(), err, Toast.LENGTH_SHORT).show();
                    }
                });
        // The request joins the app-wide queue from MyApplication and runs asynchronously, so this
        // method returns before any reply.
        MyApplication.getInstance().addToRequestQueue(jObjRequest);
    }

    private void login(String email,String password) {

        // Indeterminate and non-cancelable: the user cannot close it, so only the callbacks below
        // can remove it.
        pDialog = ProgressDialog.show(this, "", "Authenticating...", true, false);

        pDialog.show();

        Retrofit retrofit = RetrofitClient.getClient();


        Services services =  retrofit.create(Services.class);
        LoginPayload loginPayload = new LoginPayload(email, password);


        Call<LoginRespObj> call = services.userLogin(loginPayload);

        // enqueue sends the call off the main thread. On Android, Retrofit delivers onResponse and
        // onFailure on the main thread, which lets them touch the dialog and toasts directly.
        call.enqueue(new Callback<LoginRespObj>() {
            @Override
            public void onResponse(Call<LoginRespObj> call, retrofit2.Response<LoginRespObj> response) {
                // HTTP 200 alone is not success; the body's responseCode decides below.
                if(response.code() == 200) {
                    RespDataLogin respDataLogin = response.body().getResponseData();
                    String respLoginMessage = response.body().getResponseMessage();
                    String token = respDataLogin.getToken();
                    String name = respDataLogin.getName();
                    String respLoginEmail = respDataLogin.getEmail();
                    String expiry = respDataLogin.getExpiry();

                    // Wallet details come from the first wallet only, so the reply must carry at
                    // least one wallet in walletsList.
                    String mobileNumber = respDataLogin.getWalletsList().get(0).getMobileNumber();
                    String cardNumber = respDataLogin.getWalletsList().get(0).getCardNumber();
                    String cvv = respDataLogin.getWalletsList().get(0).getCvv();
                    String exp = respDataLogin.getWalletsList().get(0).getExp();
                    String pan = respDataLogin.getWalletsList().get(0).getPan();
                    String countryCodeValue = respDataLogin.getWalletsList().get(0).getCountryCodeValue();


                    Log.d("mobileNumber: " , mobileNumber + ", name: " + name);

                    ResponseDataLogin resp_data_login =  new ResponseDataLogin(token, respLoginEmail, expiry, name, mobileNumber, cardNumber, cvv, exp, pan, countryCodeValue);
                    // Pairs the email the server returned with the password typed here.
                    // onAuthenticationSuccessful later reads its string form back with Gson as a
                    // LoginPayload, so that string form and Gson's reading of LoginPayload must
                    // stay in step.
                    LoginPayload loginPayloadData =  new LoginPayload(respLoginEmail, password);

                    String responseCode = response.body().getResponseCode();
                    // "0" is the success code. Any other value dismisses the dialog and shows the
                    // server's message, leaving the user on the form.
                    if (responseCode.equals("0")) {
                        // The logged-in flag and stored response are written before MainActivity
                        // starts, so that screen can read them. This activity is not finished and
                        // stays below it.
                        session.setLoggedin(true);
                        pDialog.dismiss();
                        session.setLoginResp(resp_data_login.toString());

                        // Saved credentials are reused for the fingerprint sign-in
                        session.setLoginData(loginPayloadData.toString());
                        Toast.makeText(getApplicationContext(), response.body().getResponseMessage(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                    } else {
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), respLoginMessage, Toast.LENGTH_LONG).show();
                    }

                } else if (response.code() == 417){
                    String strResponse = null;
                    String responseCode = null;
                    String responseMessage = response.message();
                    try {
                        strResponse = parseErrorBody(response);
                        JSONObject object = new JSONObject(strResponse);
                        responseMessage = object.getString("responseMessage");
                        responseCode = object.getString("responseCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if ("1".equals(responseCode)) {
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), responseMessage, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), responseMessage, Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    }
                } else {
                    // The dialog is dismissed before building the message, so it closes even if
                    // FormActivity.messageOf throws. That exception is caught and logged.
                    pDialog.dismiss();
                    try {
                        Toast.makeText(getApplicationContext(), FormActivity.messageOf(response), Toast.LENGTH_LONG).show();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<LoginRespObj> call, Throwable t) {
                Log.e("TAG", "=======onFailure: " + t.toString());
                t.printStackTrace();
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "failed to connect to server", Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Shows a modal "Error" box with strResponse as its text and one OK button that only dismisses
     * it.
     */
    private void displayDialog(String strResponse){
        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage(strResponse)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }






    /**
     * Parses the Volley reply by hand, in the same layout the Retrofit path reads. responseData
     * and every field are read before responseCode is checked. If any key is missing, the
     * JSONException is caught and nothing else happens, with no toast and no navigation, even for
     * a non-zero code.
     */
    private void showJSON(JSONObject json) {
        String responseCode = "";
        String responseMessageStr = "";
        try {
            responseCode = json.getString("responseCode");
            responseMessageStr = json.getString("responseMessage");
            JSONObject jObjResponseData = json.getJSONObject("responseData");
            String token = jObjResponseData.getString("token");
            String name = jObjResponseData.getString("name");
            String email = jObjResponseData.getString("email");
            String expiry = jObjResponseData.getString("expiry");

            // getString on an array element that is an object returns its JSON text, which is then
            // parsed again to reach the wallet's fields.
            String wallet = jObjResponseData.getJSONArray("walletsList").getString(0);
            JSONObject walletJson = new JSONObject(wallet);
            String mobileNumber = walletJson.getString("mobileNumber");
            String cardNumber = walletJson.getString("cardNumber");
            String cvv = walletJson.getString("cvv");
            String exp = walletJson.getString("exp");
            String pan = walletJson.getString("pan");
            String countryCodeValue = walletJson.getString("countryCodeValue");

            Log.d("mobileNumber: " , mobileNumber + ", name: " + name);

            ResponseDataLogin resp =  new ResponseDataLogin(token, email, expiry, name, mobileNumber, cardNumber, cvv, exp, pan, countryCodeValue);

            // Unlike login, this path stores only the login response and sets neither the
            // logged-in flag nor the saved credentials.
            if (responseCode.equals("0")) {
                session.setLoginResp(resp.toString());
                Intent intent = new Intent(SignInActivity.this, MainActivity.class);
                startActivity(intent);
            } else {
                String err = "Invalid Credentials: " + responseMessageStr;
                Toast.makeText(getBaseContext(), err, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Reads the error body line by line and joins the lines without newlines. That is enough for
     * JSON parsing, since JSON does not depend on line breaks. On an IOException it returns
     * whatever was read up to that point.
     */
    private String parseErrorBody(retrofit2.Response<LoginRespObj> response) {


        StringBuilder total = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
        String line = "";
        try {
            while ( (line = r.readLine())!= null){
                total.append(line);
            }
            r.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return total.toString();
    }




    public static boolean isFingerprintAvailable(Context context) {
        // True only when at least one fingerprint is enrolled, which is a stricter test than the
        // hardware check below.
        return FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
    }

    public static boolean isHardwareSupported(Context context) {
        return FingerprintManagerCompat.from(context).isHardwareDetected();
    }

    @Override
    public void onSdkVersionNotSupported() {
    }

    @Override
    public void onBiometricAuthenticationNotSupported() {
    }

    /**
     * The library reports that no fingerprint can be used, and the user is told with a string
     * resource and left on the password form.
     */
    @Override
    public void onBiometricAuthenticationNotAvailable() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_fingerprint_not_available), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBiometricAuthenticationPermissionNotGranted() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_permission_not_granted), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBiometricAuthenticationInternalError(String error) {
        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationFailed() {
    }

    @Override
    public void onAuthenticationCancelled() {
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
    }

    @Override
    public void onAuthenticationSuccessful() {
        // Sign in again with the credentials saved at the last successful login
        String loginData = session.getLoginData();
        // Gson returns null for a missing stored value, and parse errors are swallowed, so in both
        // cases no login is attempted.
        LoginPayload loginPayload = null;
        try {
            loginPayload = new Gson().fromJson(loginData, LoginPayload.class);
        } catch (Exception e){

        }

        if (loginPayload != null) {
            // Goes through the same login as the button, so the result is handled by the same
            // status and responseCode branches.
            login(loginPayload.getEmail(), loginPayload.getPassword());
        }
    }

    @Override
    protected void onResume() {
        // Each time the screen comes to the front, this calls cancel on the Global application
        // object and clears its timer-finished flag.
        super.onResume();
        ((Global) this.getApplication()).cancel();
        Global global = ((Global) getApplication());
        global.setTimerFinished(false);
    }
}
