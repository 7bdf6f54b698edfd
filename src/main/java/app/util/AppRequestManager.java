package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

@SuppressWarnings("unused")
public class AppRequestManager extends com.bumptech.glide.l_2 {
	public AppRequestManager(
			com.bumptech.glide.c_2 glide,
			n1.l_2 lifecycle,
			n1.q_2 treeNode,
			Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	/**
	 * Options that are not already an AppRequestOptions are copied onto a new one through b. Since
	 * b is declared to return AppRequestOptions, super.B always receives that class.
	 */
	@Override
	protected void B(com.bumptech.glide.request.g_2 requestOptions) {
		com.bumptech.glide.request.g_2 options = requestOptions instanceof AppRequestOptions ? requestOptions : new AppRequestOptions().b(requestOptions);
		super.B(options);
	}
	
	/**
	 * Built directly rather than through super, so the builder is an AppRequestBuilder. The casts
	 * in m, n, t, u, v and w hold only if the superclass creates its builders through l.
	 */
	@SuppressWarnings({"unchecked"})
	@Override
	public <ResourceType> AppRequestBuilder<ResourceType> l(Class<ResourceType> resourceClass) {
		// this.p and this.q fill the glide and context parameter positions.
		return new AppRequestBuilder<>(this.p, this, resourceClass, this.q);
	}

	@Override
	public AppRequestBuilder<Bitmap> m() {
		return (AppRequestBuilder<Bitmap>) super.m();
	}

	@SuppressWarnings("unchecked")
	@Override
	public AppRequestBuilder<Drawable> n() {
		return (AppRequestBuilder<Drawable>) super.n();
	}

	@SuppressWarnings("unchecked")
	@Override
	public AppRequestBuilder<Drawable> t(Drawable bitmap) {
		return (AppRequestBuilder<Drawable>) super.t(bitmap);
	}

	@SuppressWarnings("unchecked")
	@Override
	public AppRequestBuilder<Drawable> u(Uri uri) {
		return (AppRequestBuilder<Drawable>) super.u(uri);
	}

	@SuppressWarnings("unchecked")
	@Override
	public AppRequestBuilder<Drawable> v(Integer resourceId) {
		return (AppRequestBuilder<Drawable>) super.v(resourceId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public AppRequestBuilder<Drawable> w(String string) {
		return (AppRequestBuilder<Drawable>) super.w(string);
	}
	
}
