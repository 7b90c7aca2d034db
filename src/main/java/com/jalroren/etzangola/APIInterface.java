/*
 * Retrofit service whose sendEmail POSTs an EmailPayload body to /EmailSender/.
 */
package com.jalroren.etzangola;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface APIInterface {

    @POST("/EmailSender/")
    Call<ResponseObj> sendEmail(@Body EmailPayload emailPayload);
}
