// Stand-in for the rxhttp library's entry point (not served; shrunk name kept): a form POST to the API.
package l.f.i;

public class p {
    static String baseUrl;

    // the base address every request path is put after
    public static void init(String url) {
        baseUrl = url;
    }

    public static r n(String path) {
        return new r(path);
    }
}
