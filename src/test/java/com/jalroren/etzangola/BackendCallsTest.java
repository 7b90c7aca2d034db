package com.jalroren.etzangola;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

import static com.jalroren.etzangola.Helper.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {

    @Test
    public void topUpsAndTheirHistory() throws Exception {
        String email = newUser();
        String token = login(email);
        assertEquals("0", services().airtimeTopUp(new AirtimeTopUpPayload("0821111111", "50", "1234"), token)
                .execute().body().getResponseCode());
        services().airtimeTopUp(new AirtimeTopUpPayload("0822222222", "75", "1234"), token).execute();
        assertEquals(417, services().airtimeTopUp(new AirtimeTopUpPayload("0823333333", "20", "0000"), token)
                .execute().code());

        List<TransactionHistoryObj> history = services().transactHistory(email).execute().body().getResponseData();
        assertEquals(2, history.size());
        assertTrue(history.get(0).getCreatedAt().endsWith(".000+0000"));
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        String tomorrow = LocalDate.now(ZoneOffset.UTC).plusDays(1).toString();
        assertEquals(2, services().transactHistoryByDate(email, today, today).execute().body().getResponseData().size());
        assertEquals(0, services().transactHistoryByDate(email, tomorrow, tomorrow).execute().body().getResponseData().size());
    }

    @Test
    public void transfersAndLogsOut() throws Exception {
        String token = login(newUser());
        Response<TransferRespObj> transfer = services().transferMoney(new TransferPayload("12345678", "100"), token).execute();
        assertEquals("0", transfer.body().getResponseCode());
        assertNotNull(transfer.body().getReference());
        assertEquals(417, services().transferMoney(new TransferPayload("12345678", "100"), "Bearer none").execute().code());
        assertEquals(200, services().logout().execute().code());
    }

    @Test
    public void logsAndSendsEmail() throws Exception {
        services();
        Services logging = RetrofitClientLogging.getInterface();
        String users = logging.loggingUsers("W1", "+27", "D1", "android", null, "etzangola", "Luanda", null, null,
                null, "AO", null, "1", "savings", null, null, "ann@example.com", null, null, null, null, null, null,
                null, null, null, "Ann", null, "Lee", false, null, null).execute().body();
        assertTrue(users, users.contains("ann@example.com"));
        String transactions = logging.loggingTransactions("M1", null, "savings", false, "P1", "R1", null, null,
                "+27", "+244", null, "123", null, "456", null, null, "ann@example.com", "ZAR", null, null, "10", "10",
                "top-up", null, "Ann", null, "Lee", "vtu", "1", null, null, null, true, "R1",
                new Timestamp(System.currentTimeMillis())).execute().body();
        assertTrue(transactions, transactions.startsWith("Stored/transaction"));

        ResponseObj mail = RetrofitClient.getClient().create(APIInterface.class)
                .sendEmail(new EmailPayload("ann@example.com", "Hi", "Hello")).execute().body();
        assertEquals("0", mail.getResponseCode());
    }
}
