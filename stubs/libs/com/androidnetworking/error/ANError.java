// Stand-in for Fast Android Networking's error: the HTTP code (0 when no answer came) and the OkHttp response.
package com.androidnetworking.error;

import okhttp3.Response;

public class ANError extends Exception {

    private int errorCode = 0;
    private Response response;

    public ANError(Response response) {
        super("responseFromServerError " + response.code());
        this.response = response;
        this.errorCode = response.code();
    }

    public ANError(Throwable cause) {
        super("connectionError", cause);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Response getResponse() {
        return response;
    }
}
