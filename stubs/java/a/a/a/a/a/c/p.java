/* Stand-in for the crash-report SDK's task priority (shrunk name kept). */
package a.a.a.a.a.c;

public enum p {
    IMMEDIATE
}
