package network;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    public static MediaType anyMediaType = MediaType.d("placeholder/*");
    private static MediaType multipartMediaType = MediaType.d("multipart/form-data");

    private static Retrofit retrofit = null;

    public static String baseUrl = "https://api.example/";


    public static Retrofit getRetrofit() {

        if (retrofit == null) {

            OkHttpClient client = new OkHttpClient().newBuilder()
                    .b(60, TimeUnit.SECONDS)
                    .c(20, TimeUnit.SECONDS)
                    .d(20, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl("https://api.example/")
                    .build();

        }
        return retrofit;
    }
}
