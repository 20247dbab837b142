// Stand-in for the recorder library's listener (not served); shrunk names kept.
package m.a.a;

public interface b {

    // recording started
    void f();

    // recorded samples
    void c(short[] data, int size);

    // recording stopped
    void g();

    // file saved
    void b(String path);

    // recording or saving failed
    void a(String error);
}
