package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;

@SuppressWarnings("unused")
public class AppRequestManager extends RequestManager {
	public AppRequestManager(
			Glide glide,
			Lifecycle lifecycle,
			RequestManagerTreeNode treeNode,
			Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	/**
	 * Options that are not already an AppRequestOptions are copied onto a new one through apply.
	 * Since apply is declared to return AppRequestOptions, super.setRequestOptions always receives
	 * that class.
	 */
	@Override
	protected void setRequestOptions(RequestOptions requestOptions) {
		RequestOptions options = requestOptions instanceof AppRequestOptions ? requestOptions : new AppRequestOptions().apply(requestOptions);
		super.setRequestOptions(options);
	}
	
	/**
	 * Built directly rather than through super, so the builder is an AppRequestBuilder. The casts
	 * in asBitmap, asDrawable and the load overloads hold only if the superclass creates its
	 * builders through as.
	 */
	@SuppressWarnings({"unchecked"})
	@Override
	public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
		return new AppRequestBuilder<>(this.glide, this, resourceClass, this.context);
	}

	@Override
	public AppRequestBuilder<Bitmap> asBitmap() {
		return (AppRequestBuilder<Bitmap>) super.asBitmap();
	}

	@SuppressWarnings("unchecked")
	@Override
	public AppRequestBuilder<Drawable> asDrawable() {
		return (AppRequestBuilder<Drawable>) super.asDrawable();
	}

	@SuppressWarnings("unchecked")
	@Override
	public AppRequestBuilder<Drawable> load(Drawable bitmap) {
		return (AppRequestBuilder<Drawable>) super.load(bitmap);
	}

	@SuppressWarnings("unchecked")
	@Override
	public AppRequestBuilder<Drawable> load(Uri uri) {
		return (AppRequestBuilder<Drawable>) super.load(uri);
	}

	@SuppressWarnings("unchecked")
	@Override
	public AppRequestBuilder<Drawable> load(Integer resourceId) {
		return (AppRequestBuilder<Drawable>) super.load(resourceId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public AppRequestBuilder<Drawable> load(String string) {
		return (AppRequestBuilder<Drawable>) super.load(string);
	}
	
}
