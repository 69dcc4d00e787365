// Stand-in for RetrofitCache's transformer: the caching itself happens in the interceptors, so the
// stream passes through unchanged.
package ren.yale.android.retrofitcachelibrx2.transformer;

import io.reactivex.ObservableTransformer;

public class CacheTransformer {

    public static <T> ObservableTransformer<T, T> emptyTransformer() {
        return upstream -> upstream;
    }
}
