// Stand-in for Fast Android Networking's synchronous result: a result or an error, and the OkHttp response.
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

import okhttp3.Response;

public class ANResponse<T> {

    private final T result;
    private final ANError error;
    private final Response response;

    ANResponse(T result, ANError error, Response response) {
        this.result = result;
        this.error = error;
        this.response = response;
    }

    public T getResult() {
        return result;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public ANError getError() {
        return error;
    }

    public Response getOkHttpResponse() {
        return response;
    }
}
