/*
 * Callback with one no-argument method, runOnUIThread, for work meant for the UI thread.
 */
package jib.utils.listeners;

public interface ListenerOnUIThread {
    void runOnUIThread();
}
