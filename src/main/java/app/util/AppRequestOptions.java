/*
 * Gives Glide's RequestOptions the same treatment AppRequestBuilder gives the builder. Each
 * override delegates to super and casts the result, so option chains started on a new
 * AppRequestOptions() stay typed as this class. AppRequestManager wraps any other RequestOptions
 * by calling apply on a fresh instance, which is why apply is declared to return this type.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;

@SuppressWarnings("unused")
public final class AppRequestOptions extends RequestOptions {
    @Override
    public AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions)super.optionalCenterCrop();
    }
    @Override
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions)super.optionalCenterInside();
    }
    @Override
    public AppRequestOptions autoClone() {
        // After this, each later option call works on a copy, so a shared options object is not
        // changed by callers that chain on it.
        return (AppRequestOptions)super.autoClone();
    }
    @Override
    public AppRequestOptions optionalCircleCrop() {
        return (AppRequestOptions)super.optionalCircleCrop();
    }
    @Override
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions)super.optionalFitCenter();
    }
    @Override
    public AppRequestOptions decode(Class<?> clazz) {
        return (AppRequestOptions)super.decode(clazz);
    }
    @Override
    public AppRequestOptions diskCacheStrategy(DiskCacheStrategy cacheStrategies) {
        return (AppRequestOptions)super.diskCacheStrategy(cacheStrategies);
    }
    @Override
    public AppRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions)super.downsample(downsampleStrategy);
    }
    @Override
    public AppRequestOptions error(int i) {
        // error(int) and error(Drawable) clear each other, so whichever is called last decides
        // what is shown on failure.
        return (AppRequestOptions)super.error(i);
    }
    @Override
    public AppRequestOptions error(Drawable drawable) {
        return (AppRequestOptions)super.error(drawable);
    }
    @Override
    public AppRequestOptions fallback(int i) {
        return (AppRequestOptions)super.fallback(i);
    }
    @Override
    public AppRequestOptions fallback(Drawable drawable) {
        return (AppRequestOptions)super.fallback(drawable);
    }
    @Override
    public AppRequestOptions override(int i, int j) {
        // Sizes are in pixels; Glide's Target.SIZE_ORIGINAL keeps the source dimensions instead.
        return (AppRequestOptions)super.override(i, j);
    }
    @Override
    public AppRequestOptions placeholder(int i) {
        return (AppRequestOptions)super.placeholder(i);
    }
    @Override
    public AppRequestOptions placeholder(Drawable drawable) {
        return (AppRequestOptions)super.placeholder(drawable);
    }
    @Override
    public AppRequestOptions priority(Priority priority) {
        return (AppRequestOptions)super.priority(priority);
    }
    @Override
    public <Y> AppRequestOptions set(Option<Y> imagingOption, Y y) {
        return (AppRequestOptions)super.set(imagingOption, y);
    }
    @Override
    public AppRequestOptions signature(Key KeyUpdatable) {
        return (AppRequestOptions)super.signature(KeyUpdatable);
    }
    @Override
    public AppRequestOptions sizeMultiplier(float v) {
        return (AppRequestOptions)super.sizeMultiplier(v);
    }
    @Override
    public AppRequestOptions skipMemoryCache(boolean cacheable) {
        return (AppRequestOptions)super.skipMemoryCache(cacheable);
    }
    @Override
    public AppRequestOptions transform(Transformation<Bitmap> transformation) {
        // Registers the transformation for Bitmap and for the drawable types built from it,
        // replacing earlier ones, and marks it as required.
        return (AppRequestOptions)super.transform(transformation);
    }
    @Override
    public AppRequestOptions useAnimationPool(boolean isTransformationRequired) {
        return (AppRequestOptions) super.useAnimationPool(isTransformationRequired);
    }
    @Override
    @Deprecated
    @SuppressWarnings("unchecked")
    @SafeVarargs
    public final AppRequestOptions transform(Transformation<Bitmap>... transformations) {
        // Several transformations run in the given order through one combined transformation;
        // exactly one behaves like the single-argument form, and none leaves the options
        // unchanged.
        return (AppRequestOptions) super.transform(transformations);
    }
    /**
     * AppRequestManager.setRequestOptions relies on this override: its declared return type makes
     * the wrapped options an AppRequestOptions.
     */
    @Override
    public AppRequestOptions apply(BaseRequestOptions<?> o) {
        // Only fields that the given options have set are copied, so unset fields keep this
        // object's values.
        return (AppRequestOptions)super.apply(o);
    }
    @Override
    public AppRequestOptions clone() {
        // The copy gets its own option and transformation maps and starts unlocked, so it can be
        // changed even when the original is locked.
        return (AppRequestOptions)super.clone();
    }
}
