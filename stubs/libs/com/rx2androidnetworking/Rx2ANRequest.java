// Stand-in for Fast Android Networking's rx2 request: the call runs when subscribed (on the subscriber's
// scheduler) and emits the body as a String, or an ANError; disposing cancels the call.
package com.rx2androidnetworking;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;

import io.reactivex.Observable;
import okhttp3.Response;

public class Rx2ANRequest extends ANRequest {

    Rx2ANRequest(GetRequestBuilder builder) {
        super(builder);
    }

    public Observable<String> getStringObservable() {
        return Observable.create(emitter -> {
            emitter.setCancellable(this::cancel);
            AndroidNetworking.register(this);
            try (Response response = execute()) {
                if (!response.isSuccessful()) {
                    emitter.tryOnError(new ANError(response));
                    return;
                }
                String body = response.body() == null ? "" : response.body().string();
                emitter.onNext(body);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.tryOnError(e instanceof ANError ? e : new ANError(e));
            } finally {
                AndroidNetworking.unregister(this);
            }
        });
    }

    public static class GetRequestBuilder extends ANRequest.GetRequestBuilder<GetRequestBuilder> {

        public GetRequestBuilder(String url) {
            super(url);
        }

        @Override
        public Rx2ANRequest build() {
            return new Rx2ANRequest(this);
        }
    }
}
