/* Stand-in for the crash-report SDK's settings predicate (shrunk name kept): a(settings) gives the answer. */
package a.a.a.a.a.g;

public interface u {
    Object a(x settings);
}
