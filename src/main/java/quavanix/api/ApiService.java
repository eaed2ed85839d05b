/*
 * Retrofit interface of multipart POST endpoints resolved against the base URL of the Retrofit
 * instance that creates it. Text fields go as named RequestBody parts, files as
 * MultipartBody.Part, and each method returns a Call the caller must execute or enqueue.
 */
package quavanix.api;

import quavanix.api.response.Result;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {
    /**
     * The response body is converted into GenerateTokenModelV2.
     */
    @Multipart
    @POST("PdfToWord")
    Call<GenerateTokenModelV2> generateToken(
            @Part("appid") RequestBody appId,
            @Part("type") RequestBody type,
            @Part("action") RequestBody action,
            @Part("authtoken") RequestBody authToken
    );


    /**
     * Sends the token and type alongside the file; the reply is converted into Result.
     */
    @Multipart
    @POST("TextExtractor")
    Call<Result> upload(
            @Part("authToken") RequestBody authToken,
            @Part("type") RequestBody type,
            @Part MultipartBody.Part file
    );

    /**
     * Returns the raw body, leaving parsing to the caller.
     */
    @Multipart
    @POST("textextract")
    Call<ResponseBody> uploadFile(
            @Part MultipartBody.Part file
    );

    /**
     * Posts to the base URL's root, as com.calridor.Service.postImage does, and returns the raw body.
     */
    @Multipart
    @POST("/")
    Call<ResponseBody> uploadImage(@Part MultipartBody.Part file);
}
