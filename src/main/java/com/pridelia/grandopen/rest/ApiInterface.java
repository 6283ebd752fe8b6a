/*
 * Declares the server endpoints as Retrofit calls relative to the base URL from ApiClient: one GET
 * for site data, a form-encoded sign-in, and four JSON POSTs whose replies parse into
 * PostResponse.
 */
package com.pridelia.grandopen.rest;

import com.pridelia.grandopen.model.ApproveContact;
import com.pridelia.grandopen.model.ContactMeRequest;
import com.pridelia.grandopen.model.PrideliaLoginResponse;
import com.pridelia.grandopen.model.PrideliaSiteResponse;
import com.pridelia.grandopen.model.PostResponse;
import com.pridelia.grandopen.model.QuestionAnswerRequest;
import com.pridelia.grandopen.model.RequestContact;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Both values go into the URL as the query parameters api and limit; limit is passed as a
     * string.
     */
    @GET("NRAppUpdate/doc")
    Call<PrideliaSiteResponse> prideliaSite(@Query("api") String api, @Query("limit") String limit);

    /**
     * FormUrlEncoded sends email and pwd as form fields in the body instead of JSON, which the
     * Field annotations require.
     */
    @FormUrlEncoded
    @POST("NRSiteUser/signin")
    Call<PrideliaLoginResponse> login(@Field("email") String username, @Field("pwd") String password);

    /**
     * Body objects here are written to JSON by the Gson converter registered in ApiClient.
     */
    @POST("NRSiteUser/requestContact")
    Call<PostResponse> requestContact(@Body RequestContact value);

    @POST("NRSiteUser/approveContact")
    Call<PostResponse> approveContact(@Body ApproveContact value);

    @POST("NRSiteUser/submitAnswer")
    Call<PostResponse> answerQuestion(@Body QuestionAnswerRequest value);

    @POST("NRAppUpdate/sponsorRequests")
    Call<PostResponse> contactMe(@Body ContactMeRequest value);

}
