/*
 * Receives a request's outcome: the response text, or the exception.
 */
package app.hook;

public interface UploadCallback {
    void onSuccess(String response);

    void onFailure(Exception exception);
}
