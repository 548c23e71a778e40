/*
 * Keeps a registry of activities keyed by their simple class name and a lifecycle listener that is
 * built on first request. All state is static, so every instance, whichever constructor made it,
 * shares the same registry, context and listener. FunctionsActivity adds each activity when it is
 * constructed and reports lifecycle steps through getActivitiesStateListener. The default listener
 * logs each event and, on destroy, removes the activity from the registry.
 */
package jib.activities;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import jib.activities.listeners.ListenerActivities;
import jib.utils.MyLog;

public class NavigationHelper {

    /**
     * Static, so each use of the context constructor replaces the value for every instance.
     */
    private static Context mContext;
    private static ListenerActivities mListener;
    /**
     * With one key per class, a second instance of the same activity replaces the first.
     * Destroying either instance then removes the entry, even while the other is still alive.
     */
    private static HashMap<String, Activity> activities = new HashMap<>();

    /**
     * @param context - Use Application Context
     */
    public NavigationHelper(Context context) {
        mContext = context;
    }

    /**
     * State is kept in static fields, shared by all instances.
     */
    public NavigationHelper() {
    }

    /**
     * The destroy handler calls remove on this instance, but since the map is static the effect is
     * the same from any instance.
     */
    private void createBasicListener() {
        mListener = new ListenerActivities() {

            @Override
            public void onStopped(Activity activity) {
                MyLog.debug("============= NavigationHelper - onStopped : " + activity.getClass().getSimpleName());
            }

            @Override
            public void onStarted(Activity activity) {
                MyLog.debug("============= NavigationHelper - onStarted : " + activity.getClass().getSimpleName());
            }

            @Override
            public void onSavedInstanceState(Activity activity) {
                MyLog.debug("============= NavigationHelper - onSavedInstanceState : " + activity.getClass().getSimpleName());
            }

            @Override
            public void onResumed(Activity activity) {
                MyLog.debug("============= NavigationHelper - onResumed : " + activity.getClass().getSimpleName());
            }

            @Override
            public void onPaused(Activity activity) {
                MyLog.debug("============= NavigationHelper - onPaused : " + activity.getClass().getSimpleName());
            }

            @Override
            public void onNewIntented(Activity activity) {
                MyLog.debug("============= NavigationHelper - onNewIntented : " + activity.getClass().getSimpleName());
            }

            @Override
            public void onDestroyed(Activity activity) {
                NavigationHelper.this.remove(activity);
                MyLog.debug("============= NavigationHelper - onDestroyed : " + activity.getClass().getSimpleName());
            }

            @Override
            public void onCreated(Activity activity) {
                MyLog.debug("============= NavigationHelper - onCreated : " + activity.getClass().getSimpleName());
            }
        };
    }

    public ListenerActivities getActivitiesStateListener() {
        // The first caller on any instance builds the listener; because the field is static, later
        // calls everywhere return that same object.
        if (mListener == null) {
            createBasicListener();
        }
        return mListener;
    }

    /**
     * @param activity takes a Activity as parameter
     *                 </br>Stored under its simple class name
     */
    public void add(Activity activity) {
        MyLog.debug("============== NavigationHelper - add : " + activity.getClass().getSimpleName());
        // An existing entry for the same class name is overwritten.
        activities.put(activity.getClass().getSimpleName(), activity);
    }

    public void remove(Activity activity) {
        // Removal is by class name, so this removes whichever instance of that class is stored,
        // not necessarily the one passed in.
        activities.remove(activity.getClass().getSimpleName());
    }


}
