/*
 * Wraps an Android support pool so that acquire never comes back empty: when the underlying pool
 * has nothing stored, a Factory builds a fresh object, and on release a Resetter clears it before
 * it is stored again. Objects that implement Poolable also get their StateVerifier flagged as
 * recycled on release and as live again on acquire. listPool builds a thread-safe pool of
 * ArrayLists that are emptied on release. simplePool and synchronizedPool wrap Poolable objects
 * with a resetter that does nothing.
 */
package com.bumptech.glide.util.pool;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    /**
     * A single shared instance serves every type through the unchecked cast in noOpResetter. The
     * cast is sound because reset never touches its argument.
     */
    private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
        }
    };

    private FactoryPools() {
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> listPool() {
        // Keeps at most 20 released lists for reuse.
        return listPool(20);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> listPool(int size) {
        // SynchronizedPool allows lists to be acquired and released from several threads. The size
        // caps how many released lists are held.
        return createPool(new Pools.SynchronizedPool<List<T>>(size), new Factory<List<T>>() {
            @NonNull
            public List<T> newList() {
                return new ArrayList<>();
            }

            @Override
            @NonNull
            public List<T> create() {
                return newList();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(@NonNull List<T> object) {
                // Clearing before the list goes back means the next acquire gets an empty list.
                object.clear();
            }
        });
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> simplePool(int size, @NonNull Factory<T> factory) {
        return build(new Pools.SimplePool<T>(size), factory);
    }

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> build(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
        return createPool(pool, factory, FactoryPools.<T>noOpResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> createPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> synchronizedPool(int size, @NonNull Factory<T> factory) {
        return build(new Pools.SynchronizedPool<T>(size), factory);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> noOpResetter() {
        return (Resetter<T>) NO_OP_RESETTER;
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T acquire() {
            // An empty pool returns null, and only then is the factory asked for a new object. Log
            // level 2 is Log.VERBOSE, so each such creation is logged only when verbose logging is
            // on for this tag.
            Object result = this.pool.acquire();
            if (result == null) {
                result = this.factory.create();
                if (Log.isLoggable("FactoryPools", 2)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Marks the object live again, so its verifier no longer treats it as recycled.
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setRecycled(false);
            }
            return (T) result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // The object is marked recycled and reset even when pool.release then returns false
            // because the pool is already full.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setRecycled(true);
            }
            this.resetter.reset(instance);
            return this.pool.release(instance);
        }
    }

    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        @NonNull
        StateVerifier getStateVerifier();
    }

    public interface Resetter<T> {
        void reset(@NonNull T t);
    }
}
