package app.net.http;

/**
 * Receives a sent PayRequestData back, on the main thread, with its reply filled in.
 */
public interface ResultListener {
    void onResult(PayRequestData data);
}
