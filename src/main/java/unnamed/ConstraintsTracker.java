/*
 * Combines seven constraint controllers and tells a single callback which work specs are free of
 * every constraint. It is registered as each controller's callback. When a controller reports met
 * constraints, every id is rechecked against all controllers and only the unconstrained ones are
 * passed on. Every public method runs under one lock, so replacing specs, resetting and callbacks
 * never interleave.
 */
package unnamed;

import android.content.Context;

import androidx.work.Logger;

import java.util.ArrayList;
import java.util.List;

public class ConstraintsTracker implements ConstraintController.Callback {

    private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

    private final ConstraintsCallback callback;
    /**
     * Fixed controllers built once with the application context; isConstrained checks them in this
     * order and stops at the first one that constrains.
     */
    private final ConstraintController<?>[] trackers;

    /**
     * Guards every public method; Java monitors are reentrant, so onConstraintsMet can call
     * isConstrained while already holding the lock.
     */
    private final Object lock;

    public ConstraintsTracker(Context context,
                              TaskExecutor taskExecutor,
                              ConstraintsCallback callback) {
        Context appContext = context.getApplicationContext();
        this.callback = callback;
        this.trackers = new ConstraintController<?>[]{
                new ValueFilter(appContext, taskExecutor),
                new SyncFilter(appContext, taskExecutor),
                new StorageNotLowController(appContext, taskExecutor),
                new NetworkConnectedController(appContext, taskExecutor),
                new NetworkUnmeteredController(appContext, taskExecutor),
                new NetworkNotRoamingController(appContext, taskExecutor),
                new NetworkMeteredController(appContext, taskExecutor)
        };
        lock = new Object();
    }

    /**
     * Returns {@code true} if no tracker constrains the given work spec.
     *
     * @param workSpecId The work spec id
     * @return {@code true} if all the constraints are met.
     */
    public boolean isConstrained(String workSpecId) {
        synchronized (lock) {
            for (ConstraintController<?> tracker : trackers) {
                if (tracker.isWorkSpecConstrained(workSpecId)) {
                    Logger.get().a(
                            TAG,
                            String.format("Work %s constrained by %s", workSpecId, tracker.getClass().getSimpleName()));
                    // Only the first constraining controller is logged; the later ones are not
                    // consulted.
                    return false;
                }
            }
            return true;
        }
    }

    public void onConstraintsMet(List<String> workSpecIds) {
        synchronized (lock) {
            ArrayList<String> constrainedWorkSpecIds = new ArrayList<>();
            String workSpecId;
            for (String id : workSpecIds) {
                // isConstrained returns true when nothing constrains the id, so only fully
                // unconstrained ids are collected: with ids [a, b] where b is still blocked, the
                // callback receives [a].
                if (isConstrained(id)) {
                    workSpecId = id;
                    Logger.get().a(TAG, String.format("Constraints met for %s", workSpecId));
                    constrainedWorkSpecIds.add(workSpecId);
                }
            }
            // A null callback is allowed and the computed list is then discarded; an empty list is
            // still delivered.
            if (callback != null) {
                callback.onAllConstraintsMet(constrainedWorkSpecIds);
            }
        }
    }

    public void onConstraintsNotMet(List<String> workSpecIds) {
        synchronized (lock) {
            // Forwards the list unchanged, without rechecking the controllers.
            if (callback != null) {
                callback.onAllConstraintsNotMet(workSpecIds);
            }
        }
    }

    /**
     * Replaces the tracked work specs of every tracker.
     *
     * @param workSpecs List of new work specs to track
     */
    public void replaceWorkSpecs(List<WorkSpec> workSpecs) {
        synchronized (lock) {
            // Detach the callbacks while the work specs are replaced.
            for (ConstraintController<?> tracker : trackers) {
                tracker.setCallback(null);
            }
            for (ConstraintController<?> simpleTracker : trackers) {
                simpleTracker.replace(workSpecs);
            }
            // Callbacks are attached again only after every controller holds the new list, so this
            // tracker is not notified mid-replacement.
            for (ConstraintController<?> tracker : trackers) {
                tracker.setCallback(this);
            }
        }
    }

    public void reset() {
        synchronized (lock) {
            for (ConstraintController<?> tracker : trackers) {
                tracker.reset();
            }
        }
    }
}
