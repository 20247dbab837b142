// Stand-in for the rxhttp library's entry point (not served): a form POST to the API.
package rxhttp.wrapper.param;

public class RxHttp {
    static String baseUrl;

    // the base address every request path is put after
    public static void init(String url) {
        baseUrl = url;
    }

    public static RxHttpFormParam postForm(String path) {
        return new RxHttpFormParam(path);
    }
}
