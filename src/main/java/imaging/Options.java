/*
 * Stores Glide option values keyed by Option and acts as a cache Key. The digest is built by
 * letting each stored option hash its own value. Lookups fall back to the option's default, and
 * equality and hash follow the map contents.
 */
package imaging;

import androidx.collection.SimpleArrayMap;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

/**
 * Holds a set of options and their values and adds them to a cache key digest.
 * */
@SuppressWarnings("unchecked")
public final class Options implements Key {
    /**
     * Map semantics mean each option appears at most once; setting it again replaces the earlier
     * value.
     */
    private final SimpleArrayMap<Option<?>, Object> values =
            new CachedHashCodeArrayMap<>();

    /**
     * The cast is unchecked because the map erases value types. It holds while values enter only
     * through setValue, which ties each value's type to its option.
     */
    private static <T> void updateDigest( Option<T> option,  Object value,  MessageDigest md) {
        option.update((T) value, md);
    }

    @Override
    public void updateDiskCacheKey( MessageDigest messageDigest) {
        // Walks the array map by index so that each stored entry is passed with its own option.
        for (int i = 0; i < values.size(); i++) {

            updateDigest( values.keyAt(i),  values.valueAt(i), messageDigest);
        }
    }

    public <T> T getValue( Option<T> option) {
        // containsKey is checked instead of testing get for null, so an explicitly stored null is
        // returned as null rather than the default.
        return values.containsKey(option) ? (T) values.get(option) : option.getDefaultValue();
    }

    /**
     * adds options to this object
     * @param other  contains options to be added to this object*/
    public void putAll( Options other) {
        // On duplicate options, the values from other overwrite the ones already held here.
        values.putAll(other.values);
    }

    public <T> Options setValue( Option<T> option, T value) {
        values.put(option, value);
        // Returning this lets calls be chained.
        return this;
    }

    @Override
    public boolean equals( Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{"
                + "values=" + values
                + '}';
    }
}
