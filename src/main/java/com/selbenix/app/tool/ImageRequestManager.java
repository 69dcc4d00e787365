/*
 * Extends Glide's RequestManager so that builder and load calls return GlideRequest instead of the
 * base builder type. Each overridden public method forwards to a separately named public helper,
 * and that helper calls the superclass method through super and casts the result to
 * ImageRequestManager or GlideRequest. as(Class) is routed to asType, which creates GlideRequest
 * objects directly. setRequestOptions converts incoming options to ImageRequestOptions before
 * storing them.
 */
package com.selbenix.app.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class ImageRequestManager extends RequestManager {

    @Override
    @NonNull
    public RequestManager applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // The helper calls super.applyDefaultRequestOptions, not this override. Calling it through
        // this would land back here and recurse without end. Every helper below that forwards to
        // the base class uses super for the same reason.
        return this.applyDefaultOptions(requestOptions);
    }

    @Override
    @NonNull
    public RequestManager setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return this.setDefaultOptions(requestOptions);
    }

    @Override
    @NonNull
    public RequestManager addDefaultRequestListener(RequestListener requestListener) {
        // The raw listener goes to addDefaultListener, whose parameter is RequestListener<Object>,
        // so its type argument is not checked at compile time.
        return this.addDefaultListener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Returns a GlideRequest built by asType. The casts in asBitmapBuilder and the other
        // helpers hold only if the superclass creates its builders through as(Class), which lands
        // here.
        return this.asType(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Bitmap> asBitmap() {
        return this.asBitmapBuilder();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<GifDrawable> asGif() {
        return this.asGifBuilder();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> asDrawable() {
        return this.asDrawableBuilder();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        // Java picks the load overload from the argument's static type, so a Bitmap declared as
        // Object goes to load(Object) and then to loadObject, not to loadBitmap.
        return this.loadBitmap(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return this.loadDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable String string) {
        return this.loadString(string);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return this.loadUri(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable File file) {
        return this.loadFile(file);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // The boxed Integer may be null, as the annotation allows, and is handed to loadResource
        // unchanged.
        return this.loadResource(resourceId);
    }

    @Override
    @Deprecated
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return this.loadUrl(url);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return this.loadBytes(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Object model) {
        return this.loadObject(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<File> downloadOnly() {
        // downloadOnly takes no model, while download below takes one; both produce File-typed
        // GlideRequest objects through their helpers.
        return this.downloadOnlyFile();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<File> download(@Nullable Object model) {
        return this.downloadFile(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<File> asFile() {
        return this.asFileBuilder();
    }

    public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // All four arguments go to the base constructor unchanged, and this class keeps no fields
        // of its own.
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> asType(@NonNull Class<ResourceType> resourceClass) {
        // Builds a new GlideRequest on each call from the inherited glide and context fields and
        // this manager, with resourceClass as the type it will load.
        return new GlideRequest<>(this.glide, this, resourceClass, this.context);
    }

    @NonNull
    public synchronized ImageRequestManager applyDefaultOptions(@NonNull RequestOptions requestOptions) {
        // Synchronized on this instance, so it cannot run at the same time as setDefaultOptions on
        // the same manager. The cast relies on the base method returning this object.
        return (ImageRequestManager)super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    public synchronized ImageRequestManager setDefaultOptions(@NonNull RequestOptions requestOptions) {
        return (ImageRequestManager)super.setDefaultRequestOptions(requestOptions);
    }

    @NonNull
    public ImageRequestManager addDefaultListener(RequestListener<Object> requestListener) {
        return (ImageRequestManager)super.addDefaultRequestListener(requestListener);
    }

    @CheckResult
    @NonNull
    public GlideRequest<Bitmap> asBitmapBuilder() {
        // super.asBitmap is declared to return the base builder type. The raw cast to GlideRequest
        // narrows it so callers keep GlideRequest's methods.
        return (GlideRequest)super.asBitmap();
    }

    @CheckResult
    @NonNull
    public GlideRequest<GifDrawable> asGifBuilder() {
        return (GlideRequest)super.asGif();
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> asDrawableBuilder() {
        return (GlideRequest)super.asDrawable();
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        return (GlideRequest)super.load(bitmap);
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadDrawable(@Nullable Drawable drawable) {
        return (GlideRequest)super.load(drawable);
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadString(@Nullable String string) {
        return (GlideRequest)super.load(string);
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadUri(@Nullable Uri uri) {
        return (GlideRequest)super.load(uri);
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadFile(@Nullable File bitmap) {
        return (GlideRequest)super.load(bitmap);
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadResource(@DrawableRes @Nullable @RawRes Integer resId) {
        return (GlideRequest)super.load(resId);
    }

    @Deprecated
    @CheckResult
    public GlideRequest<Drawable> loadUrl(@Nullable URL url) {
        return (GlideRequest)super.load(url);
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadBytes(@Nullable byte[] model) {
        return (GlideRequest)super.load(model);
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadObject(@Nullable Object model) {
        return (GlideRequest)super.load(model);
    }

    @CheckResult
    @NonNull
    public GlideRequest<File> downloadOnlyFile() {
        return (GlideRequest)super.downloadOnly();
    }

    @CheckResult
    @NonNull
    public GlideRequest<File> downloadFile(@Nullable Object model) {
        return (GlideRequest)super.download(model);
    }

    @CheckResult
    @NonNull
    public GlideRequest<File> asFileBuilder() {
        return (GlideRequest)super.asFile();
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options that are already ImageRequestOptions are stored as given. Any other
        // RequestOptions are applied onto a new ImageRequestOptions through applyOptions, and that
        // result is stored instead.
        if (toSet instanceof ImageRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions((new ImageRequestOptions()).applyOptions(toSet));
        }

    }
}
