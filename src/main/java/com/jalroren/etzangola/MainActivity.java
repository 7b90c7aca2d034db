/*
 * The list starts with an empty backing list, then the server is asked for the signed-in email's
 * history. When the answer arrives on the main looper, its rows are appended to that same list and
 * the adapter is told to redraw. A failed or refused answer leaves the list empty and shows a
 * toast.
 */
package com.jalroren.etzangola;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import Adapters.TransactionListAdapters;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Home: the signed-in user's transaction history, and the way to settings. */
public class MainActivity extends AppCompatActivity {
    /**
     * Shared with the adapter by reference, so adding to it and calling notifyDataSetChanged is
     * enough to show the rows.
     */
    private final List<TransactionHistoryObj> transactions = new ArrayList<>();
    private TransactionListAdapters adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Home");

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new TransactionListAdapters(this, transactions));

        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });

        // Taken from the stored login record rather than from any form field.
        String email = FormActivity.signedIn(this).getEmail();
        RetrofitClient.getClient().create(Services.class).transactHistory(email).enqueue(new Callback<TransHistoryResponse>() {
            @Override
            public void onResponse(Call<TransHistoryResponse> call, Response<TransHistoryResponse> response) {
                // Same success rule as FormActivity.send, HTTP 200 with responseCode "0"; any
                // other answer's text comes from FormActivity.messageOf.
                if (response.code() == 200 && "0".equals(response.body().getResponseCode())) {
                    transactions.addAll(response.body().getResponseData());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplicationContext(), FormActivity.messageOf(response), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<TransHistoryResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "failed to connect to server", Toast.LENGTH_LONG).show();
            }
        });
    }
}
