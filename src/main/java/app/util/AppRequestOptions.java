package app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Narrows the return type of each chained method of the base options class, so a chain keeps
 * yielding AppRequestOptions. Every override only calls super and casts. The cast succeeds only if
 * the superclass returns this instance or another AppRequestOptions; otherwise it throws
 * ClassCastException.
 */
@SuppressWarnings("unused")
public final class AppRequestOptions extends com.bumptech.glide.request.g_2 {
    @Override
    public AppRequestOptions b0() {
        return (AppRequestOptions)super.b0();
    }
    @Override
    public AppRequestOptions c0() {
        return (AppRequestOptions)super.c0();
    }
    @Override
    public AppRequestOptions c() {
        return (AppRequestOptions)super.c();
    }
    @Override
    public AppRequestOptions d0() {
        return (AppRequestOptions)super.d0();
    }
    @Override
    public AppRequestOptions e0() {
        return (AppRequestOptions)super.e0();
    }
    @Override
    public AppRequestOptions f(Class<?> clazz) {
        return (AppRequestOptions)super.f(clazz);
    }
    @Override
    public AppRequestOptions g(a1.j_2 cacheStrategies) {
        return (AppRequestOptions)super.g(cacheStrategies);
    }
    @Override
    public AppRequestOptions j(h1.n_2 downsampleStrategy) {
        return (AppRequestOptions)super.j(downsampleStrategy);
    }
    @Override
    public AppRequestOptions k(int i) {
        return (AppRequestOptions)super.k(i);
    }
    @Override
    public AppRequestOptions l(Drawable drawable) {
        return (AppRequestOptions)super.l(drawable);
    }
    @Override
    public AppRequestOptions m(int i) {
        return (AppRequestOptions)super.m(i);
    }
    @Override
    public AppRequestOptions n(Drawable drawable) {
        return (AppRequestOptions)super.n(drawable);
    }
    @Override
    public AppRequestOptions h0(int i, int j) {
        return (AppRequestOptions)super.h0(i, j);
    }
    @Override
    public AppRequestOptions i0(int i) {
        return (AppRequestOptions)super.i0(i);
    }
    @Override
    public AppRequestOptions j0(Drawable drawable) {
        return (AppRequestOptions)super.j0(drawable);
    }
    @Override
    public AppRequestOptions k0(com.bumptech.glide.h_2 priority) {
        return (AppRequestOptions)super.k0(priority);
    }
    @Override
    public <Y> AppRequestOptions o0(y0.h_2<Y> imagingOption, Y y) {
        return (AppRequestOptions)super.o0(imagingOption, y);
    }
    @Override
    public AppRequestOptions p0(y0.f_2 KeyUpdatable) {
        return (AppRequestOptions)super.p0(KeyUpdatable);
    }
    @Override
    public AppRequestOptions q0(float v) {
        return (AppRequestOptions)super.q0(v);
    }
    @Override
    public AppRequestOptions r0(boolean cacheable) {
        return (AppRequestOptions)super.r0(cacheable);
    }
    @Override
    public AppRequestOptions u0(y0.m_2<Bitmap> transformation2) {
        return (AppRequestOptions)super.u0(transformation2);
    }
    @Override
    public AppRequestOptions x0(boolean isTransformationRequired) {
        return (AppRequestOptions) super.x0(isTransformationRequired);
    }
    @Override
    @Deprecated
    @SuppressWarnings("unchecked")
    @SafeVarargs
    public final AppRequestOptions w0(y0.m_2<Bitmap>... transformations) {
        return (AppRequestOptions) super.w0(transformations);
    }
    /**
     * AppRequestManager.B relies on this override: its declared return type makes the wrapped
     * options an AppRequestOptions.
     */
    @Override
    public AppRequestOptions b(com.bumptech.glide.request.a_2<?> o) {
        return (AppRequestOptions)super.b(o);
    }
    /**
     * The cast holds only when super.clone keeps the runtime class, as Object.clone does.
     */
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions)super.clone();
    }
}
