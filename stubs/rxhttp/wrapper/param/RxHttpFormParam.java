// Stand-in for the rxhttp library's form request (not served): posts the form
// with OkHttp to the base address given to RxHttp.init + path and parses the JSON answer with Gson.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RxHttpFormParam {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    private final String path;
    private final FormBody.Builder form = new FormBody.Builder();

    RxHttpFormParam(String path) {
        this.path = path;
    }

    public RxHttpFormParam add(String key, Object value) {
        form.add(key, String.valueOf(value));
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> {
            String url = RxHttp.baseUrl + path;
            Request request = new Request.Builder().url(url).post(form.build()).build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " from " + url);
                }
                return gson.fromJson(response.body().string(), type);
            }
        }).subscribeOn(Schedulers.io());
    }
}
