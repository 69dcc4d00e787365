/*
 * Keeps Glide's RequestBuilder chain typed as GlideRequest, so every option and load call can be
 * chained without losing this type. Each with-prefixed method calls the base implementation
 * through super and casts the result back. Each override of a base-class name forwards to its
 * with-prefixed partner. Calls made through a RequestBuilder reference, or virtually from inside
 * the base class, therefore take the same path. Instances come only from this package through the
 * two package-private constructors, and download-only requests are rebuilt as File-typed
 * GlideRequests.
 */
package com.selbenix.app.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * A {@link RequestBuilder} whose chained option and load calls return this type.
 */
@SuppressWarnings({"unused", "deprecation"})
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

   // Copy constructor: the new builder starts from the state of other but decodes to
   // transcodeClass. getDownloadOnlyRequest uses it to change the output type to File while
   // keeping the settings made so far in the chain.
   GlideRequest(@NonNull Class<TranscodeType> transcodeClass,
                       @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  // Primary constructor, binding the request to a Glide instance, the RequestManager it belongs to
  // and a Context. The output type is fixed here, for example Drawable.class for a request that
  // ends as a drawable.
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                     @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  // Overrides the base hook for download-only requests so the result stays a GlideRequest, typed
  // to File instead of a plain RequestBuilder.
  @NonNull
  @CheckResult
  @Override
  protected GlideRequest<File> getDownloadOnlyRequest() {
    // The copy is made before the inherited DOWNLOAD_ONLY_OPTIONS are applied, so those options
    // override matching settings copied from this builder and land on the new File-typed builder
    // rather than on this one.
    return new GlideRequest<>(File.class, this).withApply(DOWNLOAD_ONLY_OPTIONS);
  }

  // Scales the target size before loading; a multiplier of 0.5 on a 400 by 200 view loads at 200
  // by 100. The call must reach the base class through super, never through sizeMultiplier on this
  // class, because that override forwards back here and the two would call each other without end;
  // every with-prefixed method below keeps the same rule.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withSizeMultiplier(
      @FloatRange(from = 0, to = 1) float sizeMultiplier) {
    // The cast succeeds only while the base method returns this builder or a copy of the same
    // class; any other result would raise ClassCastException here, and the same holds for every
    // cast below.
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  // When true, source loads run on an unbounded executor instead of the default sized one.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withUnlimitedSourceGeneratorsPool(
      boolean flag) {
    return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  // When true, animated resources are loaded on a separate animation executor.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withAnimationPool(
      boolean flag) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
  }

  // When true, the load fails instead of going to the source if the resource is in neither the
  // memory cache nor the disk cache.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withOnlyRetrieveFromCache(
      boolean flag) {
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
  }

  // Chooses what is written to disk; DiskCacheStrategy.NONE keeps nothing there, while ALL keeps
  // both the source data and the decoded resource.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withDiskCacheStrategy(
      @NonNull DiskCacheStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withPriority(@NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  // Drawable shown in the target while the load is running.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withPlaceholder(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.placeholder(drawable);
  }

  // Takes a primitive int resource id, which keeps this overload apart from the boxed Integer
  // accepted by withLoadResId.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withPlaceholderRes(
      @DrawableRes int i) {
    return (GlideRequest<TranscodeType>) super.placeholder(i);
  }

  // Drawable shown when the model passed to a load method is null, as opposed to a load that was
  // attempted and failed.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withFallback(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.fallback(drawable);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withFallbackRes(
      @DrawableRes int i) {
    return (GlideRequest<TranscodeType>) super.fallback(i);
  }

  // Drawable shown when the load fails.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withError(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.error(drawable);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withErrorRes(
      @DrawableRes int i) {
    return (GlideRequest<TranscodeType>) super.error(i);
  }

  // Theme used to resolve the resource-id placeholder, fallback and error drawables.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withTheme(
      @Nullable Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }

  // True makes the request neither read from nor write to the memory cache; the disk cache is
  // still governed by withDiskCacheStrategy.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withSkipMemoryCache(
      boolean flag) {
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(flag);
  }

  // Forces the requested size in pixels regardless of the target's own size; 100, 100 asks for a
  // 100 by 100 result.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withOverride(int width, int height) {
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }

  // Square shorthand: a size of 64 behaves like withOverride(64, 64).
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withOverrideSize(int size) {
    return (GlideRequest<TranscodeType>) super.override(size);
  }

  // The key is mixed into the cache key, so changing it (for example to a file's modification
  // time) makes earlier cached entries miss.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withSignature(@NonNull Key key) {
    return (GlideRequest<TranscodeType>) super.signature(key);
  }

  // Stores a typed decoder or encoder option; the generic Y ties the value's type to the option at
  // compile time.
  @NonNull
  @CheckResult
  public <Y> GlideRequest<TranscodeType> withOption(@NonNull Option<Y> option,
      @NonNull Y y) {
    return (GlideRequest<TranscodeType>) super.set(option, y);
  }

  // Restricts decoding to the given resource class, which limits the decoders the load may use.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withDecode(@NonNull Class<?> type) {
    return (GlideRequest<TranscodeType>) super.decode(type);
  }

  // Format used when transformed bitmaps are encoded for the disk cache.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withEncodeFormat(
      @NonNull Bitmap.CompressFormat format) {
    return (GlideRequest<TranscodeType>) super.encodeFormat(format);
  }

  // Compression quality from 0 to 100, applied to lossy formats; 90 keeps more detail than 50 at a
  // larger size.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withEncodeQuality(
      @IntRange(from = 0, to = 100) int i) {
    return (GlideRequest<TranscodeType>) super.encodeQuality(i);
  }

  // Time, in microseconds, of the video frame to extract; 2000000 selects the frame at two
  // seconds.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withFrame(
      @IntRange(from = 0) long l) {
    return (GlideRequest<TranscodeType>) super.frame(l);
  }

  // PREFER_RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, so a 1000 by 1000 bitmap needs
  // about 2 MB instead of 4 MB.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withFormat(
      @NonNull DecodeFormat format) {
    return (GlideRequest<TranscodeType>) super.format(format);
  }

  // Stops decoding into hardware bitmaps, which is needed when the pixels must be read or drawn in
  // software.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withDisallowHardwareConfig() {
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }

  // Strategy deciding how far the source is downsampled to meet the target size before any
  // transformation.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withDownsample(
      @NonNull DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }

  // Timeout in milliseconds for loaders that honour it; 5000 gives up after five seconds.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withTimeout(
      @IntRange(from = 0) int i) {
    return (GlideRequest<TranscodeType>) super.timeout(i);
  }

  // Optional variants apply the crop only to resource types that have a matching transformation
  // and otherwise leave the resource untouched.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withOptionalCenterCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  // Required variant: the transformation must apply to the decoded resource type.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withCenterCrop() {
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withOptionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withFitCenter() {
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withOptionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withCenterInside() {
    return (GlideRequest<TranscodeType>) super.centerInside();
  }

  // Crops to the largest centred circle; the pixels outside it become transparent.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withOptionalCircleCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withCircleCrop() {
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  // Replaces any earlier transformations with this single required one.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withTransform(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }

  // Transformations are applied in array order, so a crop followed by a rotation differs from the
  // reverse order.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withTransforms(
      @NonNull Transformation<Bitmap>... transformations) {
    return (GlideRequest<TranscodeType>) super.transform(transformations);
  }

  // Kept for callers of the deprecated transforms name; it routes to the base transforms method.
  @Deprecated
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withTransformsDeprecated(
      @NonNull Transformation<Bitmap>... transformations) {
    return (GlideRequest<TranscodeType>) super.transforms(transformations);
  }

  // Like withTransform, but resource types without a matching transformation are loaded unchanged
  // instead of failing.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withOptionalTransform(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
  }

  // Registers a transformation for one resource class only, e.g. Bitmap, without making it
  // required.
  @NonNull
  @CheckResult
  public <Y> GlideRequest<TranscodeType> withOptionalTransformFor(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(resourceClass, transformation);
  }

  // Registers a required transformation for one resource class.
  @NonNull
  @CheckResult
  public <Y> GlideRequest<TranscodeType> withTransformFor(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(resourceClass, transformation);
  }

  // Clears transformations set earlier in the chain; a crop call placed after it sets one again,
  // so call order decides the outcome.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withDontTransform() {
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  // Removes the transition animation, so the result appears at once.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withDontAnimate() {
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  // Merges another options object into this one; settings it carries override those made earlier
  // in the chain.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withApply(
      @NonNull BaseRequestOptions<?> requestOptions) {
    return (GlideRequest<TranscodeType>) super.apply(requestOptions);
  }

  // Sets the transition that animates the result into the target; the wildcard lets options
  // written for a supertype of TranscodeType be used.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withTransition(
      @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  // Replaces any listeners added earlier with this one.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withListener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  // Appends a listener after those already added, unlike withListener, which replaces them.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withAddListener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.addListener(requestListener);
  }

  // The given builder is started as a separate request only if the primary load fails.
  @NonNull
  public GlideRequest<TranscodeType> withErrorBuilder(
      @Nullable RequestBuilder<TranscodeType> requestBuilder) {
    return (GlideRequest<TranscodeType>) super.error(requestBuilder);
  }

  // The thumbnail request runs alongside the main one, and its result is shown until the full-size
  // result arrives.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withThumbnail(
      @Nullable RequestBuilder<TranscodeType> requestBuilder) {
    return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilder);
  }

  // final, together with @SafeVarargs, lets the generic varargs array pass without heap-pollution
  // warnings at call sites.
  @NonNull
  @CheckResult
  @SafeVarargs
  public final GlideRequest<TranscodeType> withThumbnails(
      @Nullable RequestBuilder<TranscodeType>... requestBuilders) {
    return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilders);
  }

  // Loads the same model at a fraction of the size as a thumbnail; 0.25 on a 400 by 400 target
  // yields a 100 by 100 preview.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withThumbnailSize(
      float sizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  // Accepts any model; the loaders registered with Glide decide how it is fetched.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withLoadObject(
      @Nullable Object model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withLoadBitmap(
      @Nullable Bitmap bitmap) {
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withLoadDrawable(
      @Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.load(drawable);
  }

  // The string may name a URL, a file path or a content URI; it is resolved by the registered
  // loaders.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withLoadString(
      @Nullable String string) {
    return (GlideRequest<TranscodeType>) super.load(string);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withLoadUri(@Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withLoadFile(@Nullable File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  // Boxed so that null can be passed; raw resources as well as drawables are accepted.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withLoadResId(
      @DrawableRes @RawRes @Nullable Integer resId) {
    return (GlideRequest<TranscodeType>) super.load(resId);
  }

  // Deprecated URL overload.
  @Deprecated
  @CheckResult
  public GlideRequest<TranscodeType> withLoadUrl(@Nullable URL url) {
    return (GlideRequest<TranscodeType>) super.load(url);
  }

  // Decodes from bytes held in memory.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> withLoadBytes(
      @Nullable byte[] bytes) {
    return (GlideRequest<TranscodeType>) super.load(bytes);
  }

  // Returns a separate builder so that a configured request can serve as a template. The cast
  // holds because the copy keeps the runtime class.
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest<TranscodeType>) super.clone();
  }

  // The base-class entry points below route through the typed methods above.

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> addListener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    // Every override below accepts calls made through a RequestBuilder reference and hands them to
    // its typed partner, so both naming styles share a single implementation.
    return withAddListener(requestListener);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> apply(
      @NonNull BaseRequestOptions<?> requestOptions) {
    // Calls made internally through super.apply, such as the one in withApply, reach the base
    // method directly and do not pass through here.
    return withApply(requestOptions);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> centerCrop() {
    return withCenterCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> centerInside() {
    return withCenterInside();
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> circleCrop() {
    return withCircleCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> decode(@NonNull Class<?> type) {
    return withDecode(type);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> disallowHardwareConfig() {
    return withDisallowHardwareConfig();
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> diskCacheStrategy(
      @NonNull DiskCacheStrategy strategy) {
    return withDiskCacheStrategy(strategy);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> dontAnimate() {
    return withDontAnimate();
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> dontTransform() {
    return withDontTransform();
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> downsample(
      @NonNull DownsampleStrategy strategy) {
    return withDownsample(strategy);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> encodeFormat(
      @NonNull Bitmap.CompressFormat format) {
    return withEncodeFormat(format);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> encodeQuality(
      @IntRange(from = 0, to = 100) int quality) {
    return withEncodeQuality(quality);
  }

  @NonNull
  @Override
  public RequestBuilder<TranscodeType> error(
      @Nullable RequestBuilder<TranscodeType> requestBuilder) {
    // Java chooses among the three error overloads at compile time from the argument type: a
    // builder, a resource id or a drawable.
    return withErrorBuilder(requestBuilder);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
    return withErrorRes(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> error(@Nullable Drawable drawable) {
    return withError(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> fallback(@DrawableRes int resourceId) {
    return withFallbackRes(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> fallback(@Nullable Drawable drawable) {
    return withFallback(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> fitCenter() {
    return withFitCenter();
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> format(@NonNull DecodeFormat format) {
    return withFormat(format);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> frame(@IntRange(from = 0) long frameTimeMicros) {
    return withFrame(frameTimeMicros);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> listener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    return withListener(requestListener);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
    return withLoadBitmap(bitmap);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
    return withLoadDrawable(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> load(@Nullable Uri uri) {
    return withLoadUri(uri);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> load(@Nullable File file) {
    return withLoadFile(file);
  }

  // Takes a boxed Integer, so a literal int argument here is still distinct from placeholder(int)
  // and error(int).
  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> load(
      @DrawableRes @RawRes @Nullable Integer resId) {
    return withLoadResId(resId);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> load(@Nullable Object model) {
    return withLoadObject(model);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> load(@Nullable String string) {
    return withLoadString(string);
  }

  @Deprecated
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> load(@Nullable URL url) {
    // The deprecation annotation is repeated so callers of the URL overload still receive the
    // warning.
    return withLoadUrl(url);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> load(@Nullable byte[] bytes) {
    return withLoadBytes(bytes);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
    return withOnlyRetrieveFromCache(flag);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> optionalCenterCrop() {
    return withOptionalCenterCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> optionalCenterInside() {
    return withOptionalCenterInside();
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> optionalCircleCrop() {
    return withOptionalCircleCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> optionalFitCenter() {
    return withOptionalFitCenter();
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> optionalTransform(
      @NonNull Transformation<Bitmap> transformation) {
    return withOptionalTransform(transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public <Y> RequestBuilder<TranscodeType> optionalTransform(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    return withOptionalTransformFor(resourceClass, transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> override(int size) {
    return withOverrideSize(size);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> override(int width, int height) {
    return withOverride(width, height);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
    return withPlaceholderRes(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
    return withPlaceholder(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
    return withPriority(priority);
  }

  @NonNull
  @CheckResult
  @Override
  public <Y> RequestBuilder<TranscodeType> set(@NonNull Option<Y> option,
      @NonNull Y value) {
    return withOption(option, value);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> signature(@NonNull Key key) {
    return withSignature(key);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> sizeMultiplier(
      @FloatRange(from = 0, to = 1) float sizeMultiplier) {
    return withSizeMultiplier(sizeMultiplier);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
    return withSkipMemoryCache(flag);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
    return withTheme(theme);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
    return withThumbnailSize(sizeMultiplier);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType> requestBuilder) {
    return withThumbnail(requestBuilder);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType>... requestBuilders) {
    // Forwards to the final varargs method; the array passes through unchanged, null included.
    return withThumbnails(requestBuilders);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> timeout(@IntRange(from = 0) int timeoutMs) {
    return withTimeout(timeoutMs);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> transform(
      @NonNull Transformation<Bitmap> transformation) {
    return withTransform(transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public <Y> RequestBuilder<TranscodeType> transform(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    return withTransformFor(resourceClass, transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> transform(
      @NonNull Transformation<Bitmap>... transformations) {
    return withTransforms(transformations);
  }

  @Deprecated
  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> transforms(
      @NonNull Transformation<Bitmap>... transformations) {
    // Deprecated entry point that maps onto withTransformsDeprecated, which calls the base
    // transforms, not transform.
    return withTransformsDeprecated(transformations);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> transition(
      @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return withTransition(transitionOptions);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
    return withAnimationPool(flag);
  }

  @NonNull
  @CheckResult
  @Override
  public RequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
    // Last forwarding override; adding a new option requires both a with-prefixed method that
    // calls super and an override here that calls that method.
    return withUnlimitedSourceGeneratorsPool(flag);
  }
}
