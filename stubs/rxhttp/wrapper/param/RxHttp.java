package rxhttp.wrapper.param;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Stand-in for RxHttp's generated entry class (RxHttp is not served here): form POSTs on OkHttp,
 * answers parsed with Gson into an RxJava 2 Observable. A relative URL is resolved against the
 * default domain, which the app supplies through {@link #setDefaultDomain} (in place of RxHttp's
 * {@code @DefaultDomain} field); it is read each time a request is made.
 */
public final class RxHttp {

    private static volatile Callable<String> defaultDomain = () -> "";
    private static volatile OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private RxHttp() {
    }

    public static void setDefaultDomain(Callable<String> domain) {
        defaultDomain = domain;
    }

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    static OkHttpClient client() {
        return client;
    }

    static String resolve(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) return url;
        String domain;
        try {
            domain = defaultDomain.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return domain.replaceAll("/+$", "") + "/" + url.replaceAll("^/+", "");
    }

    public static RxHttpFormParam postForm(String url, Object... formatArgs) {
        return new RxHttpFormParam(resolve(formatArgs.length == 0 ? url : String.format(url, formatArgs)));
    }
}
