/* Stand-in for the crash-report SDK's prioritised task (shrunk name kept): a() gives its priority. */
package a.a.a.a.a.c;

import java.util.concurrent.Callable;

public abstract class t implements Callable<Void> {
    public abstract p a();
}
