/*
 * Wraps the private "myapp" preferences file to keep the saved login response and data, a running
 * counter, and the logged-in and registered flags across app restarts.
 */
package com.jalroren.etzangola;

import android.content.Context;
import android.content.SharedPreferences;

public class Session {
    SharedPreferences prefs;
    /**
     * One editor is created per Session and reused; commit() writes synchronously on the calling
     * thread, and its result is ignored.
     */
    SharedPreferences.Editor editor;
    Context ctx;
    int plusOne;

    public Session(Context ctx) {
        this.ctx = ctx;
        prefs = ctx.getSharedPreferences("myapp", Context.MODE_PRIVATE);
        editor = prefs.edit();

    }

    public void setLoginResp(String info) {
        editor.putString("loginResp", info);
        editor.commit();
    }

    public String getLoginResp() {
        // Returns the text "None", not null, when nothing was saved, so callers must handle that
        // value.
        return prefs.getString("loginResp", "None");
    }

    public void setLoginData(String info) {
        editor.putString("loginData", info);
        editor.commit();
    }

    public String getLoginData() {
        return prefs.getString("loginData", "None");
    }


    /**
     * Adds to the stored counter: with 5 stored, a new Session calling setAddone(1) writes 6.
     */
    public void setAddone(int info) {
        // plusOne only mirrors the last value this instance wrote; reads always come from
        // preferences.
        plusOne = getAddone() + info;
        editor.putInt("plusone", plusOne);
        editor.commit();
    }

    public int getAddone() {
        return prefs.getInt("plusone", 0);
    }

    public void setLoggedin(boolean loggedin) {

        editor.putBoolean("loggedInmode", loggedin);
        editor.commit();
    }

    public boolean loggedin() {
        // Defaults to false, so a fresh install counts as signed out.
        return prefs.getBoolean("loggedInmode", false);
    }



    public void setisRegistered(boolean registered) {

        editor.putBoolean("registerStatus", registered);
        editor.commit();
    }

    public boolean isRegistered() {
        return prefs.getBoolean("registerStatus", false);
    }





}
