package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** A form POST being built: {@link #add} fields, then {@link #asClass} sends it (on the io scheduler). */
public final class RxHttpFormParam {

    private static final Gson GSON = new Gson();

    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();

    RxHttpFormParam(String url) {
        this.url = url;
    }

    public RxHttpFormParam add(String key, Object value) {
        form.add(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    /** Emits the JSON answer parsed into {@code type}; an HTTP or network failure ends in onError. */
    public <T> Observable<T> asClass(Class<T> type) {
        Request request = new Request.Builder().url(url).post(form.build()).build();
        return Observable.fromCallable(() -> {
            try (Response response = RxHttp.client().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " " + request.url());
                }
                T result = GSON.fromJson(body.charStream(), type);
                if (result == null) throw new IOException("empty answer from " + request.url());
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }
}
