/*
 * Pairs an integer error code with any number of string arguments.
 */
package payco.core.util;

public class ErrorInfo {
    public int code;
    public String[] args;

    public ErrorInfo(int code, String... args) {
        this.code = code;
        this.args = args;
    }
}
