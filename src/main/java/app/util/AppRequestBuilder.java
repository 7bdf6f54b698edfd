package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Same pattern as AppRequestOptions, applied to request builders. Each override narrows the return
 * type so chained calls keep AppRequestBuilder, and none of them adds behavior beyond delegating
 * to super.
 */
@SuppressWarnings("unused")
public class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.k_2<TranscodeType> {
    /**
     * Package-private, so instances come only from classes in app.util, such as
     * AppRequestManager.l.
     */
    AppRequestBuilder(com.bumptech.glide.c_2 glide, com.bumptech.glide.l_2 requestManager, Class<TranscodeType> transcodeClass, Context context){
        super(glide, requestManager, transcodeClass, context);
    }

	/**
	 * Because of erasure these casts check only the raw class AppRequestBuilder at run time. The
	 * TranscodeType argument is never checked, so a mismatch would surface only where a result is
	 * used.
	 */
	@Override
	public AppRequestBuilder<TranscodeType> b0() {
		return (AppRequestBuilder<TranscodeType>)super.b0();
	}
	@Override
	public AppRequestBuilder<TranscodeType> c0() {
		return (AppRequestBuilder<TranscodeType>)super.c0();
	}
	@Override
	public AppRequestBuilder<TranscodeType> d0() {
		return (AppRequestBuilder<TranscodeType>)super.d0();
	}
	@Override
	public AppRequestBuilder<TranscodeType> e0() {
		return (AppRequestBuilder<TranscodeType>)super.e0();
	}
	@Override
    public AppRequestBuilder<TranscodeType> h0(int i, int j) {
        return (AppRequestBuilder<TranscodeType>)super.h0(i, j);
    }
	@Override
    public AppRequestBuilder<TranscodeType> i0(int i) {
        return (AppRequestBuilder<TranscodeType>)super.i0(i);
    }
	@Override
    public AppRequestBuilder<TranscodeType> j0(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>)super.j0(drawable);
    }
	@Override
    public AppRequestBuilder<TranscodeType> k0(com.bumptech.glide.h_2 priority) {
        return (AppRequestBuilder<TranscodeType>)super.k0(priority);
    }
	@Override
    public <Y> AppRequestBuilder<TranscodeType> o0(y0.h_2<Y> imagingOption, Y y) {
        return (AppRequestBuilder<TranscodeType>)super.o0(imagingOption, y);
    }
	@Override
    public AppRequestBuilder<TranscodeType> p0(y0.f_2 KeyUpdatable) {
        return (AppRequestBuilder<TranscodeType>)super.p0(KeyUpdatable);
    }
	@Override
    public AppRequestBuilder<TranscodeType> q0(float v) {
        return (AppRequestBuilder<TranscodeType>)super.q0(v);
    }
	@Override
    public AppRequestBuilder<TranscodeType> r0(boolean cacheable) {
        return (AppRequestBuilder<TranscodeType>)super.r0(cacheable);
    }
	@Override
    public AppRequestBuilder<TranscodeType> u0(y0.m_2<Bitmap> transformation2) {
        return (AppRequestBuilder<TranscodeType>)super.u0(transformation2);
    }
	@Override
    public AppRequestBuilder<TranscodeType> x0(boolean isTransformationRequired) {
        return (AppRequestBuilder<TranscodeType>)super.x0(isTransformationRequired);
    }
	@Override
    public AppRequestBuilder<TranscodeType> f(Class<?> clazz) {
        return (AppRequestBuilder<TranscodeType>)super.f(clazz);
    }
	@Override
    public AppRequestBuilder<TranscodeType> j(h1.n_2 downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>)super.j(downsampleStrategy);
    }
	@Override
    public AppRequestBuilder<TranscodeType> b(com.bumptech.glide.request.a_2<?> o) {
        return (AppRequestBuilder<TranscodeType>)super.b(o);
    }
	/**
	 * The cast holds only when super.clone returns an AppRequestBuilder or a subclass of it.
	 */
	@Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>)super.clone();
    }
	
	@Override
	public AppRequestBuilder<TranscodeType> y0(com.bumptech.glide.request.f_2<TranscodeType> target) {
		return (AppRequestBuilder<TranscodeType>)super.y0(target);
	}
	
	@Override
    public AppRequestBuilder<TranscodeType> L0(com.bumptech.glide.request.f_2<TranscodeType> transitionOptions) {
        return (AppRequestBuilder<TranscodeType>)super.L0(transitionOptions);
    }
	@Override
    public AppRequestBuilder<TranscodeType> M0(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>)super.M0(drawable);
    }
	@Override
    public AppRequestBuilder<TranscodeType> N0(Uri uri) {
        return (AppRequestBuilder<TranscodeType>)super.N0(uri);
    }
	@Override
    public AppRequestBuilder<TranscodeType> O0(Integer id) {
        return (AppRequestBuilder<TranscodeType>)super.O0(id);
    }
	@Override
    public AppRequestBuilder<TranscodeType> P0(Object model) {
        return (AppRequestBuilder<TranscodeType>)super.P0(model);
    }
	@Override
    public AppRequestBuilder<TranscodeType> Q0(String uri) {
        return (AppRequestBuilder<TranscodeType>)super.Q0(uri);
    }
	@Override
	public AppRequestBuilder<TranscodeType> i() {
		return (AppRequestBuilder<TranscodeType>)super.i();
	}
	@Override
	public AppRequestBuilder<TranscodeType> d() {
		return (AppRequestBuilder<TranscodeType>)super.d();
	}
	@Override
	public AppRequestBuilder<TranscodeType> g(a1.j_2 cacheStrategies) {
		return (AppRequestBuilder<TranscodeType>)super.g(cacheStrategies);
	}
    @Override
	public AppRequestBuilder<TranscodeType> n(Drawable drawable) {
		return (AppRequestBuilder<TranscodeType>)super.n(drawable);
	}
	@Override
	public AppRequestBuilder<TranscodeType> m(int i) {
		return (AppRequestBuilder<TranscodeType>)super.m(i);
	}
	@Override
	public AppRequestBuilder<TranscodeType> l(Drawable drawable) {
		return (AppRequestBuilder<TranscodeType>)super.l(drawable);
	}
	@Override
	public AppRequestBuilder<TranscodeType> k(int i) {
		return (AppRequestBuilder<TranscodeType>)super.k(i);
	}
}
