/* Stand-in for the crash-report SDK's settings data (shrunk names kept): c the prompt, d.a whether to ask before sending. */
package a.a.a.a.a.g;

public class x {
    public static class Features {
        public final boolean a;

        public Features(boolean a) {
            this.a = a;
        }
    }

    public final p c;
    public final Features d;

    public x(p c, Features d) {
        this.c = c;
        this.d = d;
    }
}
