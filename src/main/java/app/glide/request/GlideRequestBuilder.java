/*
 * Narrows Glide's RequestBuilder so that each overridden option, thumbnail, error and load call
 * returns GlideRequestBuilder instead of the base type, letting a caller keep one static type from
 * the request manager through to the final target. Every override except getDownloadOnlyRequest
 * only forwards to super and casts the result; the cast holds because Glide hands back this
 * builder or a clone of it, and a clone keeps the runtime class. GlideRequestManager.as creates
 * these builders through the second constructor, and Glide derives download requests through
 * getDownloadOnlyRequest and the first constructor. The class adds no state of its own.
 */
package app.glide.request;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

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
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class GlideRequestBuilder extends RequestBuilder implements Cloneable {

    /**
     * Used by getDownloadOnlyRequest to derive a request from an existing builder.
     */
    GlideRequestBuilder(Class transcodeClass, RequestBuilder other) {
        // The transcode class given here replaces the one from other; getDownloadOnlyRequest
        // passes File.class so the derived request yields a File.
        super(transcodeClass, other);
    }

    /**
     * Used by the request manager's as().
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass,
            Context context) {
        // The request manager given here is the one that later tracks and clears requests started
        // from this builder, so the request follows that manager's lifecycle.
        super(glide, requestManager, transcodeClass, context);
    }

    // When true, a load that misses both the memory and the disk cache fails instead of fetching
    // from the source.
    @Override
    public GlideRequestBuilder onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequestBuilder) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    // Optional transforms apply only where a matching transformation exists for the decoded type
    // and are skipped otherwise, whereas centerCrop raises an error for such types.
    @Override
    public GlideRequestBuilder optionalCenterCrop() {
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestBuilder optionalCenterInside() {
        return (GlideRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public GlideRequestBuilder optionalCircleCrop() {
        return (GlideRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public GlideRequestBuilder optionalFitCenter() {
        return (GlideRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public GlideRequestBuilder optionalTransform(Transformation transformation) {
        return (GlideRequestBuilder) super.optionalTransform(transformation);
    }

    @Override
    public GlideRequestBuilder optionalTransform(Class resourceClass, Transformation transformation) {
        return (GlideRequestBuilder) super.optionalTransform(resourceClass, transformation);
    }

    // Uses the same value for width and height, so override(200) asks for a 200 by 200 pixel
    // result instead of the target's measured size.
    @Override
    public GlideRequestBuilder override(int size) {
        return (GlideRequestBuilder) super.override(size);
    }

    @Override
    public GlideRequestBuilder override(int width, int height) {
        return (GlideRequestBuilder) super.override(width, height);
    }

    @Override
    public GlideRequestBuilder placeholder(int resourceId) {
        return (GlideRequestBuilder) super.placeholder(resourceId);
    }

    @Override
    public GlideRequestBuilder placeholder(Drawable drawable) {
        return (GlideRequestBuilder) super.placeholder(drawable);
    }

    @Override
    public GlideRequestBuilder priority(Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    // Options are keyed by option, so setting the same option twice keeps only the later value.
    @Override
    public GlideRequestBuilder set(Option option, Object value) {
        return (GlideRequestBuilder) super.set(option, value);
    }

    // Appends to the listeners already set, while listener below replaces any earlier ones with
    // this single listener.
    @Override
    public GlideRequestBuilder addListener(RequestListener requestListener) {
        return (GlideRequestBuilder) super.addListener(requestListener);
    }

    @Override
    public GlideRequestBuilder listener(RequestListener requestListener) {
        return (GlideRequestBuilder) super.listener(requestListener);
    }

    // The key becomes part of the cache key, so changing it makes earlier cached results miss for
    // this request.
    @Override
    public GlideRequestBuilder signature(Key signature) {
        return (GlideRequestBuilder) super.signature(signature);
    }

    // Values set in requestOptions override those already on this builder; values it leaves unset
    // keep their current settings.
    @Override
    public GlideRequestBuilder apply(BaseRequestOptions requestOptions) {
        return (GlideRequestBuilder) super.apply(requestOptions);
    }

    // Scales the target size before loading and must lie between 0 and 1; for example 0.5 on a 400
    // by 300 target loads 200 by 150.
    @Override
    public GlideRequestBuilder sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestBuilder) super.skipMemoryCache(skipMemoryCache);
    }

    // After this call the builder is locked, and each later option change works on a clone instead
    // of throwing, so a shared instance stays as it was.
    @Override
    public GlideRequestBuilder autoClone() {
        return (GlideRequestBuilder) super.autoClone();
    }

    @Override
    public GlideRequestBuilder theme(Resources.Theme theme) {
        return (GlideRequestBuilder) super.theme(theme);
    }

    @Override
    public GlideRequestBuilder centerCrop() {
        return (GlideRequestBuilder) super.centerCrop();
    }

    // Loads the same model a second time at sizeMultiplier of the full size and shows it until the
    // full result arrives; 0.25 on a 400 by 400 target gives a 100 by 100 thumbnail.
    @Override
    public GlideRequestBuilder thumbnail(float sizeMultiplier) {
        return (GlideRequestBuilder) super.thumbnail(sizeMultiplier);
    }

    // The given request runs alongside the main one, and its result is shown only until the main
    // request completes.
    @Override
    public GlideRequestBuilder thumbnail(RequestBuilder thumbnailRequest) {
        return (GlideRequestBuilder) super.thumbnail(thumbnailRequest);
    }

    @Override
    public GlideRequestBuilder centerInside() {
        return (GlideRequestBuilder) super.centerInside();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public GlideRequestBuilder thumbnail(List requests) {
        return (GlideRequestBuilder) super.thumbnail(requests);
    }

    @Override
    public GlideRequestBuilder circleCrop() {
        return (GlideRequestBuilder) super.circleCrop();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final GlideRequestBuilder thumbnail(RequestBuilder... thumbnails) {
        return (GlideRequestBuilder) super.thumbnail(thumbnails);
    }

    @Override
    public GlideRequestBuilder timeout(int timeout) {
        return (GlideRequestBuilder) super.timeout(timeout);
    }

    // The copy can be changed without touching this builder; the cast holds because Object.clone
    // keeps the runtime class GlideRequestBuilder.
    @Override
    @SuppressWarnings("CheckResult")
    public GlideRequestBuilder clone() {
        return (GlideRequestBuilder) super.clone();
    }

    // A single transformation replaces any transformations set earlier for the decoded types.
    @Override
    public GlideRequestBuilder transform(Transformation transformation) {
        return (GlideRequestBuilder) super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder decode(Class resourceClass) {
        return (GlideRequestBuilder) super.decode(resourceClass);
    }

    @Override
    public GlideRequestBuilder transform(Class resourceClass, Transformation transformation) {
        return (GlideRequestBuilder) super.transform(resourceClass, transformation);
    }

    // Keeps decoded bitmaps out of hardware memory, which matters when their pixels must be read
    // or drawn on a software canvas.
    @Override
    public GlideRequestBuilder disallowHardwareConfig() {
        return (GlideRequestBuilder) super.disallowHardwareConfig();
    }

    // Several transformations are combined and run in the order given, so the output of the first
    // becomes the input of the second.
    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder transform(Transformation... transformations) {
        return (GlideRequestBuilder) super.transform(transformations);
    }

    // Chooses which of the source data and the transformed result are written to the disk cache.
    @Override
    public GlideRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder transforms(Transformation... transformations) {
        return (GlideRequestBuilder) super.transforms(transformations);
    }

    @Override
    public GlideRequestBuilder dontAnimate() {
        return (GlideRequestBuilder) super.dontAnimate();
    }

    @Override
    public GlideRequestBuilder transition(TransitionOptions transitionOptions) {
        return (GlideRequestBuilder) super.transition(transitionOptions);
    }

    // Removes every transformation, including any set earlier by a call such as centerCrop or by
    // default options.
    @Override
    public GlideRequestBuilder dontTransform() {
        return (GlideRequestBuilder) super.dontTransform();
    }

    @Override
    public GlideRequestBuilder useAnimationPool(boolean useAnimationPool) {
        return (GlideRequestBuilder) super.useAnimationPool(useAnimationPool);
    }

    @Override
    public GlideRequestBuilder downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder) super.downsample(strategy);
    }

    @Override
    public GlideRequestBuilder useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestBuilder) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GlideRequestBuilder encodeFormat(Bitmap.CompressFormat format) {
        return (GlideRequestBuilder) super.encodeFormat(format);
    }

    // Quality passed to bitmap compression, 0 to 100 as with Bitmap.compress; lossless formats
    // such as PNG ignore it.
    @Override
    public GlideRequestBuilder encodeQuality(int quality) {
        return (GlideRequestBuilder) super.encodeQuality(quality);
    }

    @Override
    public GlideRequestBuilder error(int resourceId) {
        return (GlideRequestBuilder) super.error(resourceId);
    }

    @Override
    public GlideRequestBuilder error(Drawable drawable) {
        return (GlideRequestBuilder) super.error(drawable);
    }

    // The given request starts only if this one fails, and its result takes the place of the error
    // drawable.
    @Override
    public GlideRequestBuilder error(RequestBuilder errorBuilder) {
        return (GlideRequestBuilder) super.error(errorBuilder);
    }

    @Override
    public GlideRequestBuilder error(Object o) {
        return (GlideRequestBuilder) super.error(o);
    }

    // Shown when the model is null, instead of starting a load.
    @Override
    public GlideRequestBuilder fallback(int resourceId) {
        return (GlideRequestBuilder) super.fallback(resourceId);
    }

    @Override
    public GlideRequestBuilder fallback(Drawable drawable) {
        return (GlideRequestBuilder) super.fallback(drawable);
    }

    @Override
    public GlideRequestBuilder fitCenter() {
        return (GlideRequestBuilder) super.fitCenter();
    }

    @Override
    public GlideRequestBuilder format(DecodeFormat format) {
        return (GlideRequestBuilder) super.format(format);
    }

    // Frame time in microseconds; selects which frame of a video source is decoded.
    @Override
    public GlideRequestBuilder frame(long value) {
        return (GlideRequestBuilder) super.frame(value);
    }

    // After locking, further option changes throw an exception unless autoClone was also called.
    @Override
    public GlideRequestBuilder lock() {
        return (GlideRequestBuilder) super.lock();
    }

    // Glide calls this for download requests: the new builder takes File.class as transcode class
    // plus this builder's settings, then DOWNLOAD_ONLY_OPTIONS are applied over them. No cast is
    // needed because apply is overridden above to return GlideRequestBuilder.
    @Override
    protected GlideRequestBuilder getDownloadOnlyRequest() {
        return new GlideRequestBuilder(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    // Bitmap models are already in memory, so Glide skips the disk cache for them.
    @Override
    public GlideRequestBuilder load(Bitmap bitmap) {
        return (GlideRequestBuilder) super.load(bitmap);
    }

    @Override
    public GlideRequestBuilder load(Drawable drawable) {
        return (GlideRequestBuilder) super.load(drawable);
    }

    @Override
    public GlideRequestBuilder load(String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    @Override
    public GlideRequestBuilder load(Uri uri) {
        return (GlideRequestBuilder) super.load(uri);
    }

    @Override
    public GlideRequestBuilder load(File file) {
        return (GlideRequestBuilder) super.load(file);
    }

    // Resource ids get a signature tied to the installed app version, so a resource changed by an
    // update does not reuse an old cached result.
    @Override
    public GlideRequestBuilder load(Integer resourceId) {
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @Override
    public GlideRequestBuilder load(URL url) {
        return (GlideRequestBuilder) super.load(url);
    }

    // Byte array models are kept out of the disk cache and the memory cache unless those settings
    // were made explicitly.
    @Override
    public GlideRequestBuilder load(byte[] model) {
        return (GlideRequestBuilder) super.load(model);
    }

    // Any model type is accepted here; whether it can load is decided at load time by the model
    // loaders registered with Glide.
    @Override
    public GlideRequestBuilder load(Object model) {
        return (GlideRequestBuilder) super.load(model);
    }

}
