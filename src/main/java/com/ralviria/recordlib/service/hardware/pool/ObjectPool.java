package com.ralviria.recordlib.service.hardware.pool;

import java.util.ArrayDeque;

/**
 * Keeps released objects for reuse: obtain hands out a kept one or a new one from the factory,
 * and release puts an object back after resetting it.
 */
public class ObjectPool<T extends ObjectPool.PooledObject> {

    public interface ObjectFactory {
        PooledObject createNewObject();
    }

    public abstract static class PooledObject {
        private ObjectPool<?> pool;

        /** Clears the object before it is used again. */
        protected abstract void reset();

        public void release() {
            reset();
            ObjectPool<?> owner = pool;
            if (owner != null) {
                owner.giveBack(this);
            }
        }
    }

    private final ObjectFactory factory;
    private final ArrayDeque<PooledObject> free = new ArrayDeque<>();

    public ObjectPool(ObjectFactory factory) {
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public synchronized T obtain() {
        PooledObject object = free.poll();
        if (object == null) {
            object = factory.createNewObject();
            object.pool = this;
        }
        return (T) object;
    }

    synchronized void giveBack(PooledObject object) {
        free.push(object);
    }
}
