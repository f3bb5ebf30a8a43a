/*
 * Narrows Glide's RequestManager so that load, as and download calls return GlideRequestBuilder
 * and configuration calls return GlideRequestManager. as() is the one place a builder is
 * constructed; Glide's asBitmap, asDrawable, asFile, asGif, load and download paths all reach it,
 * which is what makes their casts hold. setRequestOptions converts any options given to it into
 * GlideRequestOptions before the base class stores them.
 */
package app.glide.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

@SuppressWarnings({"unused", "WeakerAccess"})
public class GlideRequestManager extends RequestManager {

    // The lifecycle passed here is what starts, stops and clears this manager's requests.
    public GlideRequestManager(Glide glide, Lifecycle lifecycle,
            RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // The listener is added to every request this manager starts, alongside any listener set on
    // the request itself.
    @Override
    public GlideRequestManager addDefaultRequestListener(RequestListener listener) {
        return (GlideRequestManager) super.addDefaultRequestListener(listener);
    }

    // Merges options into the current defaults rather than replacing them, unlike
    // setDefaultRequestOptions.
    @Override
    public synchronized GlideRequestManager applyDefaultRequestOptions(RequestOptions options) {
        return (GlideRequestManager) super.applyDefaultRequestOptions(options);
    }

    // Every builder of this manager is created here with this manager passed in, so it tracks the
    // requests; the base methods that call as() therefore return GlideRequestBuilder.
    @Override
    public GlideRequestBuilder as(Class resourceClass) {
        return new GlideRequestBuilder(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder asBitmap() {
        return (GlideRequestBuilder) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder asDrawable() {
        return (GlideRequestBuilder) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder asFile() {
        return (GlideRequestBuilder) super.asFile();
    }

    @Override
    public GlideRequestBuilder asGif() {
        return (GlideRequestBuilder) super.asGif();
    }

    // Requests are cleared, not only paused, when the lifecycle stops.
    @Override
    public synchronized GlideRequestManager clearOnStop() {
        return (GlideRequestManager) super.clearOnStop();
    }

    @Override
    public GlideRequestBuilder download(Object model) {
        return (GlideRequestBuilder) super.download(model);
    }

    // Returns a File builder with download-only options, so the result is the source data as
    // cached on disk rather than a decoded image.
    @Override
    public GlideRequestBuilder downloadOnly() {
        return (GlideRequestBuilder) super.downloadOnly();
    }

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

    @Override
    public GlideRequestBuilder load(Integer  resourceId) {
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @Override
    public GlideRequestBuilder load(URL url) {
        return (GlideRequestBuilder) super.load(url);
    }

    @Override
    public GlideRequestBuilder load(byte[] model) {
        return (GlideRequestBuilder) super.load(model);
    }

    @Override
    public GlideRequestBuilder load(Object model) {
        return (GlideRequestBuilder) super.load(model);
    }


    // A plain RequestOptions is copied into a new GlideRequestOptions through apply, so the
    // options handed to the base class have the subclass type; an instance already of that type is
    // passed through unchanged.
    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
        }
    }

    // Replaces the current defaults entirely; the argument reaches setRequestOptions above.
    @Override
    public synchronized GlideRequestManager setDefaultRequestOptions(RequestOptions requestOptions) {
        return (GlideRequestManager) super.setDefaultRequestOptions(requestOptions);
    }

}
