package app.rennedor;

import android.content.Context;
import android.os.UserHandle;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.icons.BaseIconFactory;
import com.android.launcher3.pm.UserCache;
import com.android.launcher3.util.DaggerSingletonObject;
import com.android.launcher3.util.SafeCloseable;
import com.android.launcher3.util.UserIconInfo;
import com.android.quickstep.dagger.QuickstepBaseAppComponent;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Factory that goes back on close() or recycle() to the queue it was created with, not necessarily
 * the pool's current queue.
 */
public class PooledIconFactory
        extends BaseIconFactory
        implements AutoCloseable {
    /**
     * Fixed at construction; after the pool's close() this queue no longer feeds the pool.
     */
    private final ConcurrentLinkedQueue<PooledIconFactory> queue;
    private static final DaggerSingletonObject<IconFactoryPool> renneDorHolder =
            new DaggerSingletonObject<>(QuickstepBaseAppComponent::getNTRenneDor);

    /** @see IconFactoryModule */
    protected PooledIconFactory(Context context, InvariantDeviceProfile idp,
                                ConcurrentLinkedQueue<PooledIconFactory> queue) {
        super(context, idp.fillResIconDpi, idp.getDeviceProfile(context).iconSizePx);
        this.queue = queue;
    }

    /** Closes the shared {@link IconFactoryPool} */
    public static void closePool(Context context) {
        // Only swaps the pool's queue. Factories already handed out stay usable and later recycle
        // into their old queue.
        renneDorHolder.get(context).close();
    }

    /** @see IconFactoryPool#take() */
    public static PooledIconFactory obtain(Context context) {
        return renneDorHolder.get(context).take();
    }

    /** @see IconFactoryPool#take() */
    public static PooledIconFactory acquire(Context context) {
        // Same as obtain(); every call needs exactly one matching close() or recycle().
        return obtain(context);
    }

    /** Releases the object back into the pool. Equivalent to {@code recycle()}. */
    @Override
    public void close() {
        recycle();
    }

    @Override
    protected UserIconInfo getUserInfo(UserHandle user) {
        // User info comes from the shared UserCache for this context.
        return UserCache.INSTANCE.get(mContext).getUserInfo(user);
    }

    /** Releases the object back into the pool. Equivalent to {@code close()}. */
    public void recycle() {
        // Reset before enqueueing, so another thread that polls this factory never sees it
        // half-cleared.
        clear();
        // Every call enqueues, so recycling twice puts one instance in the queue twice; call once
        // per obtain.
        queue.add(this);
    }

    /**
     * Pool of {@code PooledIconFactory} objects. {@link #close()} does not close the factories,
     * it only replaces the queue with a new one. Factories in use are still returned to the queue
     * they were created with, so they no longer reach this pool. On the next {@link #take()} an
     * empty queue makes the pool create a new factory.
     *
     * @see IconFactoryCreatorProvider
     **/
    public static class IconFactoryPool implements SafeCloseable {
        private final IconFactoryCreator factory;
        private ConcurrentLinkedQueue<PooledIconFactory> queue;

        IconFactoryPool(IconFactoryCreator factory) {
            this.queue = new ConcurrentLinkedQueue<>();
            this.factory = factory;
        }

        /** Dequeues IconFactory from a local queue */
        public PooledIconFactory take() {
            // Read the field once so a concurrent close() cannot make the new factory bind to a
            // different queue than the one just polled.
            ConcurrentLinkedQueue<PooledIconFactory> currentQueue = queue;
            PooledIconFactory taken = currentQueue.poll();
            // Create a new PooledIconFactory object
            if (taken == null) {
                // An empty queue is never an error: a new factory is built and tied to this queue,
                // so recycling it refills the pool.
                return factory.create(currentQueue);
            } else return taken;
        }

        /** Creates a new queue to be autofilled with IconFactory objects */
        @Override
        public void close() {
            // The old queue and any factories in it are dropped from this pool.
            this.queue = new ConcurrentLinkedQueue<>();
        }
    }

    public interface IconFactoryCreator {
        PooledIconFactory create(ConcurrentLinkedQueue<PooledIconFactory> queue);
    }
}
