/*
 * Callback interface whose two methods each receive a text message, one for creation and one for
 * errors.
 */
package jib.users.listeners;

public interface ListenerCreateOrUpdateUser {
    void onUserCreated(String message);
    void onError(String message);
}
