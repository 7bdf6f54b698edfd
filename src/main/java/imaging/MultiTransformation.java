/*
 * Chains several Glide transformations into one, feeding each transformation's output into the
 * next and recycling intermediate resources along the way. The disk cache key, equality and hash
 * all come from the ordered list of transformations. Two chains therefore match only when they
 * hold equal transformations in the same order.
 */
package imaging;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;

public class MultiTransformation<T> implements Transformation<T> {
   
  private final Collection<? extends Transformation<T>> transformations;

  @SafeVarargs
  public MultiTransformation( Transformation<T>... transformations) {
    if (transformations.length == 0) {
      throw new IllegalArgumentException(
          "MultiTransformation must contain at least one Transformation");
    }
    // The list keeps the varargs order, which sets both the order of application and the order of
    // digest updates.
    this.transformations = Arrays.asList(transformations);
  }

  @Override
  public void updateDiskCacheKey( MessageDigest messageDigest) {
    for (Transformation<T> transformation : transformations) {
      // All transformations write into the same digest one after another, so reordering them
      // changes the resulting key.
      transformation.updateDiskCacheKey(messageDigest);
    }
  }

  @Override
  public Resource<T>  transform( Context context,
			    
			    Resource<T>  resource, int outWidth, int outHeight) {
    Resource<T>  previous = resource;

    for ( Transformation<T> transformation : transformations) {
     Resource<T>  transformed = transformation.transform(context, previous, outWidth, outHeight);
      // Free intermediate results, but never the caller's input or the current output
      if (previous != null && !previous.equals(resource) && !previous.equals(transformed)) {
        previous.recycle();
      }
      // Example with A then B: after A, previous is A's output. After B, A's output is recycled
      // unless B returned that same resource unchanged.
      previous = transformed;
    }

    // This may be the original input if every transformation returned its argument unchanged.
    return previous;
  }

  @Override
  public boolean equals( Object o) {
    if (o instanceof MultiTransformation) {
      MultiTransformation<?> other = (MultiTransformation<?>) o;
      return transformations.equals(other.transformations);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return transformations.hashCode();
  }
}
