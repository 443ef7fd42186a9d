/*
 * Never instantiated; only its class object is used, as a lock.
 */
package app.dispatch;

/**
 * Its class object is the lock that guards the creation of DefaultDownloadDispatcher.instance.
 */
public final class DownloadDispatcherHolder {
    private DownloadDispatcherHolder() {
    }
}
