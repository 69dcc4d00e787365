package com.selbenix.app.tool;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The RequestOptions type that ImageRequestManager keeps, so options set on it stay of this type.
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Copies the given options onto these and returns these options.
     */
    @CheckResult
    @NonNull
    public ImageRequestOptions applyOptions(@NonNull BaseRequestOptions<?> options) {
        return (ImageRequestOptions) super.apply(options);
    }
}
