/*
 * Declares the HTTP endpoints the app calls through Retrofit; each method returns a Call that does
 * nothing until it is executed or enqueued. Paths that begin with a slash resolve against the host
 * root of the base URL that built the client, while logout's relative path is appended to the base
 * URL's path. JSON endpoints take a payload object serialized by the client's converter. The two
 * logging endpoints post form-encoded fields instead, and the history endpoints pass the email and
 * dates as query parameters.
 */
package com.jalroren.etzangola;

import java.sql.Timestamp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Services {

    /**
     * No leading slash, so this path is resolved relative to the base URL's path rather than from
     * the host root.
     */
    @POST("logout")
    Call<Void> logout();

    @POST("/vtumobileservice/authenticate/login")
    Call<LoginRespObj> userLogin(@Body LoginPayload payload);

    @POST("/vtumobileservice/authenticate/register")
    Call<ResponseObj> userRegister(@Body RegisterPayload payload);

    /**
     * The token goes in a header named Authentication; the caller supplies the whole value, as
     * PwChangeActivity does with "Bearer " plus the token.
     */
    @POST("/vtumobileservice/management/pinChange")
    Call<ResponseObj> changePin(@Body ChangePinPayload payload, @Header("Authentication") String Authentication);


    @POST("/vtumobileservice/management/pinReset")
    Call<ResponseObj> resetPin(@Body ResetPinPayload payload,@Header("Authentication") String Authentication );


    @POST("/vtumobileservice/management/passwordChange")
    Call<ResponseObj> changePassword(@Body ChangePasswordPayload payload,@Header("Authentication") String Authentication );


    /**
     * Unlike the other management calls it takes no header argument, so it can be made without a
     * token.
     */
    @POST("/vtumobileservice/management/passwordReset")
    Call<ResponseObj> recoverPassword(@Body RecoverPasswordPayload payload);


    /**
     * Uses the header name Authorization, whereas the management and top-up calls use
     * Authentication.
     */
    @POST("/dominoservice/apiv1/transaction/switchservice")
    Call<TransferRespObj> transferMoney(@Body TransferPayload payload,@Header("Authorization") String Authorization );

    @FormUrlEncoded
    @POST("/source")
    Call<String> loggingUsers(
            @Field("wallet_no") String wallet_no,
            @Field("country_code") String country_code ,
            @Field("device_id") String device_id,
            @Field("platform") String platform,
            @Field("firebase_id") String firebase_id,
            @Field("app_name") String app_name,
        @Field("city") String city,
        @Field("line1") String line1,
        @Field("line2") String line2,
        @Field("state") String state,
        @Field("country") String country,
        @Field("post_code") String post_code,
        @Field("limit_level") String limit_level,
        @Field("account_type") String account_type,
        @Field("marital_status") String marital_status,
        @Field("employment_status") String employment_status,
        @Field("email") String email,
        @Field("gender") String gender,
        @Field("dateOfBirth") String dateOfBirth,
        @Field("card_num") String card_num,
        @Field("customer_num") String customer_num,
        @Field("account_num") String account_num,
        @Field("sort_code") String sort_code,
        @Field("route_no") String route_no,
        @Field("IBAN") String IBAN,
        @Field("swift_id") String swift_id,
        @Field("first_name") String first_name,
        @Field("middle_name") String middle_name,
        @Field("last_name") String last_name,
        @Field("gift_aid") Boolean gift_aid,
        @Field("gift_aid_date") String gift_aid_date,
        @Field("key") String key
    );

    /**
     * date is sent in the yyyy-mm-dd hh:mm:ss.fffffffff text of Timestamp.toString, and
     * sent_status and gift_aid become "true" or "false".
     */
    @FormUrlEncoded
    @POST("/transaction")
    Call<String> loggingTransactions(
            @Field("merchant_id") String merchant_id,
            @Field("subsidiary_id") String subsidiary_id ,
            @Field("account_type") String account_type,
            @Field("gift_aid") Boolean gift_aid,
            @Field("payer_id") String payer_id,
            @Field("ref_no") String ref_no,
            @Field("product_id") String product_id,
            @Field("channel_id") String channel_id,
            @Field("src_country_code") String src_country_code,
            @Field("des_country_code") String des_country_code,
            @Field("des_sort_route_no") String des_sort_route_no,
            @Field("des_account") String des_account,
            @Field("src_sort_route_no") String src_sort_route_no,
            @Field("src_account") String src_account,
            @Field("src_scheme_code") String src_scheme_code,
            @Field("des_scheme_code") String des_scheme_code,
            @Field("email") String email,
            @Field("currency_code") String currency_code,
            @Field("trans_code") String trans_code,
            @Field("payment_code") String payment_code,
            @Field("src_amount_paid") String src_amount_paid,
            @Field("des_amount_paid") String des_amount_paid,
            @Field("description") String description,
            @Field("des_first_name") String des_first_name,
            @Field("src_first_name") String src_first_name,
            @Field("des_last_name") String des_last_name,
            @Field("src_last_name") String src_last_name,
            @Field("trans_type") String trans_type,
            @Field("exchange_rate") String exchange_rate,
            @Field("des_address") String des_address,
            @Field("des_city") String des_city,
            @Field("des_postcode") String des_postcode,
            @Field("sent_status") Boolean sent_status,
            @Field("reference_no") String reference_no,
            @Field("date") Timestamp date
    );

    @POST("/vtumobileservice/transaction/vtu")
    Call<ResponseObj> airtimeTopUp(@Body AirtimeTopUpPayload payload, @Header("Authentication") String Authentication);

    /**
     * The email is URL-encoded into the query string; a null email drops the parameter.
     */
    @GET("/vtumobileservice/transaction/history")
    Call<TransHistoryResponse> transactHistory(@Query("email") String email);



    /**
     * startDate and endDate are passed as given, with no format check here.
     */
    @GET("/vtumobileservice/transaction/historyByDate")
    Call<TransHistoryResponse> transactHistoryByDate(@Query("email") String email, @Query("startDate") String startDate, @Query("endDate") String endDate);




}
