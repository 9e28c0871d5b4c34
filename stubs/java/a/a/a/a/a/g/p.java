/* Stand-in for the crash-report SDK's prompt settings (shrunk names kept): d shows "don't send", f shows "always send". */
package a.a.a.a.a.g;

public class p {
    public final boolean d, f;

    public p(boolean d, boolean f) {
        this.d = d;
        this.f = f;
    }
}
