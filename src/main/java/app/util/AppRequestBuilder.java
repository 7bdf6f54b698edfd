/*
 * Narrows the return type of Glide's RequestBuilder option and load methods to AppRequestBuilder,
 * so a chain such as load(uri).centerCrop().placeholder(id) keeps the subclass type through every
 * call. Each override only delegates to super and casts the result. The cast holds because the
 * superclass hands back this builder or a clone of it, and a clone keeps the runtime class. The
 * constructor passes Glide, the owning RequestManager, the transcode class and the Context
 * straight through.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.Glide;

@SuppressWarnings("unused")
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private, so instances come only from classes in app.util, such as
     * AppRequestManager.as.
     */
    AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context){
        super(glide, requestManager, transcodeClass, context);
    }

	@Override
	public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
		// The optional variants apply their transformation only to resource types that support it,
		// while centerCrop marks its transformation as required, so an unsupported type fails
		// instead.
		return (AppRequestBuilder<TranscodeType>)super.optionalCenterCrop();
	}
	@Override
	public AppRequestBuilder<TranscodeType> optionalCenterInside() {
		return (AppRequestBuilder<TranscodeType>)super.optionalCenterInside();
	}
	@Override
	public AppRequestBuilder<TranscodeType> optionalCircleCrop() {
		return (AppRequestBuilder<TranscodeType>)super.optionalCircleCrop();
	}
	@Override
	public AppRequestBuilder<TranscodeType> optionalFitCenter() {
		return (AppRequestBuilder<TranscodeType>)super.optionalFitCenter();
	}
	@Override
    public AppRequestBuilder<TranscodeType> override(int i, int j) {
        // Target width and height in pixels; like every setter here, a later call overwrites the
        // earlier value.
        return (AppRequestBuilder<TranscodeType>)super.override(i, j);
    }
	@Override
    public AppRequestBuilder<TranscodeType> placeholder(int i) {
        return (AppRequestBuilder<TranscodeType>)super.placeholder(i);
    }
	@Override
    public AppRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>)super.placeholder(drawable);
    }
	@Override
    public AppRequestBuilder<TranscodeType> priority(Priority priority) {
        return (AppRequestBuilder<TranscodeType>)super.priority(priority);
    }
	@Override
    public <Y> AppRequestBuilder<TranscodeType> set(Option<Y> imagingOption, Y y) {
        // Options take part in the cache key, so two requests that differ only in a value set here
        // are cached separately.
        return (AppRequestBuilder<TranscodeType>)super.set(imagingOption, y);
    }
	@Override
    public AppRequestBuilder<TranscodeType> signature(Key KeyUpdatable) {
        // Mixes the given Key into the cache key, which makes a changed model at the same path
        // load again instead of hitting the cache.
        return (AppRequestBuilder<TranscodeType>)super.signature(KeyUpdatable);
    }
	@Override
    public AppRequestBuilder<TranscodeType> sizeMultiplier(float v) {
        // Scales the target size, so 0.5 on a 400x300 target loads 200x150; Glide rejects values
        // below 0 or above 1.
        return (AppRequestBuilder<TranscodeType>)super.sizeMultiplier(v);
    }
	@Override
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean cacheable) {
        // Passing true bypasses the memory cache only; the disk cache is governed separately by
        // diskCacheStrategy.
        return (AppRequestBuilder<TranscodeType>)super.skipMemoryCache(cacheable);
    }
	@Override
    public AppRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>)super.transform(transformation);
    }
	@Override
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean isTransformationRequired) {
        return (AppRequestBuilder<TranscodeType>)super.useAnimationPool(isTransformationRequired);
    }
	@Override
    public AppRequestBuilder<TranscodeType> decode(Class<?> clazz) {
        return (AppRequestBuilder<TranscodeType>)super.decode(clazz);
    }
	@Override
    public AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>)super.downsample(downsampleStrategy);
    }
	@Override
    public AppRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> o) {
        // Copies only the fields the given options have set, so it overrides earlier calls and is
        // overridden by later ones.
        return (AppRequestBuilder<TranscodeType>)super.apply(o);
    }
	@Override
    public AppRequestBuilder<TranscodeType> clone() {
        // Gives an independent builder, so one configured base can serve several loads without
        // their changes reaching each other.
        return (AppRequestBuilder<TranscodeType>)super.clone();
    }
	
	@Override
	public AppRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> target) {
		// Appends to the listeners already present, whereas listener replaces them all with the
		// single one passed.
		return (AppRequestBuilder<TranscodeType>)super.addListener(target);
	}
	
	@Override
    public AppRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> transitionOptions) {
        return (AppRequestBuilder<TranscodeType>)super.listener(transitionOptions);
    }
	@Override
    public AppRequestBuilder<TranscodeType> load(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>)super.load(drawable);
    }
	@Override
    public AppRequestBuilder<TranscodeType> load(Uri uri) {
        return (AppRequestBuilder<TranscodeType>)super.load(uri);
    }
	@Override
    public AppRequestBuilder<TranscodeType> load(Integer id) {
        return (AppRequestBuilder<TranscodeType>)super.load(id);
    }
	@Override
    public AppRequestBuilder<TranscodeType> load(Object model) {
        // Catch-all overload; the typed overloads are chosen at compile time when the argument's
        // static type matches one of them.
        return (AppRequestBuilder<TranscodeType>)super.load(model);
    }
	@Override
    public AppRequestBuilder<TranscodeType> load(String uri) {
        return (AppRequestBuilder<TranscodeType>)super.load(uri);
    }
	@Override
	public AppRequestBuilder<TranscodeType> dontAnimate() {
		return (AppRequestBuilder<TranscodeType>)super.dontAnimate();
	}
	@Override
	public AppRequestBuilder<TranscodeType> centerCrop() {
		return (AppRequestBuilder<TranscodeType>)super.centerCrop();
	}
	@Override
	public AppRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy cacheStrategies) {
		return (AppRequestBuilder<TranscodeType>)super.diskCacheStrategy(cacheStrategies);
	}
    @Override
	public AppRequestBuilder<TranscodeType> fallback(Drawable drawable) {
		// Fallback is shown when the model is null, error when the load fails; without a fallback
		// Glide shows the error drawable, then the placeholder.
		return (AppRequestBuilder<TranscodeType>)super.fallback(drawable);
	}
	@Override
	public AppRequestBuilder<TranscodeType> fallback(int i) {
		return (AppRequestBuilder<TranscodeType>)super.fallback(i);
	}
	@Override
	public AppRequestBuilder<TranscodeType> error(Drawable drawable) {
		return (AppRequestBuilder<TranscodeType>)super.error(drawable);
	}
	@Override
	public AppRequestBuilder<TranscodeType> error(int i) {
		return (AppRequestBuilder<TranscodeType>)super.error(i);
	}
}
