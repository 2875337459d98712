/*
 * Wraps a failed call with its kind, URL, response and Retrofit, built through the static
 * factories; RxErrorHandlingCallAdapterFactory delivers call errors as this type and BasePresenter
 * reads its kind, code and body to decide what the user sees. Reading the JSON error body is lazy
 * and cached, so getErrorMessage and isTokenExpired parse it once between them.
 */
package co.valmera.app.data.network.retrofit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * A failed network call, told apart by its kind: the server answered with an error status (HTTP),
 * the request did not get through (NETWORK), or anything else went wrong (UNEXPECTED). An HTTP
 * error's body is JSON: {"message": "...", "error": "TOKEN_EXPIRED"}, both optional.
 */
public class RetrofitException extends RuntimeException {

    public enum Kind {
        NETWORK,
        HTTP,
        UNEXPECTED
    }

    private final String url;
    private final Response<?> response;
    private final Kind kind;
    private final Retrofit retrofit;

    /**
     * Package-private, so code outside this package gets instances from the factory methods.
     */
    RetrofitException(String message, String url, Response<?> response, Kind kind, Throwable exception, Retrofit retrofit) {
        super(message, exception);
        this.url = url;
        this.response = response;
        this.kind = kind;
        this.retrofit = retrofit;
    }

    public static RetrofitException httpError(String url, Response<?> response, Retrofit retrofit) {
        // E.g. a 404 response with message Not Found gives the message "404 Not Found".
        String message = response.code() + " " + response.message();
        return new RetrofitException(message, url, response, Kind.HTTP, null, retrofit);
    }

    public static RetrofitException networkError(IOException exception) {
        // No URL, response or Retrofit here, so getCode returns -1 and the body readers return
        // null or false.
        return new RetrofitException(exception.getMessage(), null, null, Kind.NETWORK, exception, null);
    }

    // attachments upload
    public static RetrofitException create(String url, Response<?> response, Retrofit retrofit) {
        return httpError(url, response, retrofit);
    }

    /** Hands this error to the app's error log; the caller carries on without a result. */
    public void throwError() {
        app.common.util.ResourceUtils.logException(this);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        // A null cause gives a null message rather than failing.
        return new RetrofitException(exception == null ? null : exception.getMessage(), null, null, Kind.UNEXPECTED, exception, null);
    }

    public String getUrl() {
        return url;
    }

    public Response<?> getResponse() {
        return response;
    }

    public Kind getKind() {
        return kind;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /** The HTTP status, or -1 when the server did not answer. */
    public int getCode() {
        return response == null ? -1 : response.code();
    }

    public boolean isTokenExpired() {
        JsonObject body = getErrorBody();
        // Both must hold: a 401 with error TOKEN_EXPIRED is true, while a 403 with the same body,
        // or a 401 with another error value, is false.
        return getCode() == 401 && body != null && body.has("error")
                && "TOKEN_EXPIRED".equals(body.get("error").getAsString());
    }

    /** The server's message for an HTTP error, or null. */
    public String getErrorMessage() {
        JsonObject body = getErrorBody();
        return body != null && body.has("message") ? body.get("message").getAsString() : null;
    }

    /**
     * Cached because an OkHttp error body can be read only once; a second string() call would find
     * it consumed.
     */
    private JsonObject errorBody;

    private JsonObject getErrorBody() {
        if (errorBody == null && response != null && response.errorBody() != null) {
            try {
                errorBody = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
            } catch (Exception e) {
                // An unreadable or non-object body becomes an empty object, so both readers find
                // no key, and the cached value stops a second read attempt.
                errorBody = new JsonObject();
            }
        }
        return errorBody;
    }
}
