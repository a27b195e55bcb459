/*
 * Keeps a keyed registry of ReleaseListener instances and calls each one's releaseSocket on
 * demand. The map is static, and every change or notification synchronizes on it.
 */
package com.telbevan.smarthome.data_interaction.releasesocket;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SocketReleaseManager {

    private static SocketReleaseManager manager;
    private static final String TAG = SocketReleaseManager.class.getSimpleName();
    private static final HashMap<String, ReleaseListener> mHashMap = new HashMap<String, ReleaseListener>();

    private SocketReleaseManager() {

    }

    /**
     * Creates the single instance lazily, checking again under the class lock. The listener map is
     * static, so it is shared no matter which instance is used.
     */
    public static SocketReleaseManager getInstance() {
        if (manager == null) {
            synchronized (SocketReleaseManager.class) {
                if (manager == null) {
                    manager = new SocketReleaseManager();
                }
            }
        }
        return manager;
    }

    public void register(String key, ReleaseListener watcher) {
        if (key == null || watcher == null)
            return;
        synchronized (mHashMap) {
            // An existing key keeps its first listener, and registering again with the same key is
            // ignored until remove is called.
            if (!mHashMap.containsKey(key)) {
                mHashMap.put(key, watcher);
            }
        }
    }

    public void remove(String key) {
        if (key == null)
            return;
        synchronized (mHashMap) {
            if (mHashMap.containsKey(key)) {
                mHashMap.remove(key);
            }
        }
    }

    public void removeAll() {
        // The emptiness check runs before the lock is taken.
        if (mHashMap == null || mHashMap.size() < 1)
            return;
        synchronized (mHashMap) {
            mHashMap.clear();
        }
    }

    public void notifyReleaseListener() {
        if (mHashMap == null || mHashMap.size() < 1)
            return;
        synchronized (mHashMap) {
            // Listeners are called in HashMap order, which is unspecified, while the lock is held.
            // They stay registered after they are notified.
            Set<Map.Entry<String, ReleaseListener>> mHashSet = mHashMap.entrySet();
            Iterator<Map.Entry<String, ReleaseListener>> mIterator = mHashSet.iterator();
            while (mIterator.hasNext()) {
                Map.Entry<String, ReleaseListener> entry = mIterator.next();
                ReleaseListener listener = entry.getValue();
                listener.releaseSocket();
            }
        }
    }

}
