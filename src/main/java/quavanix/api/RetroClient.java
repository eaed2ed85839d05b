package quavanix.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService on ROOT_URL, which the remote config sets to the text extractor's base URL.
 */
public class RetroClient {
    public static String ROOT_URL = "";

    public static ApiService getApiService() {
        return new Retrofit.Builder().baseUrl(ROOT_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService.class);
    }
}
