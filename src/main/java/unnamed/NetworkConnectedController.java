/*
 * Constraint controller whose work check passes only for specs that require the CONNECTED network
 * type, and whose value check reads a NetworkState that the cache store from AppComponents
 * supplies.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

public class NetworkConnectedController extends ConstraintController {

    public NetworkConnectedController(Context context, Trackers trackers) {
        super(AppComponents.getInstance(context, trackers).getCacheStore());
    }

    @Override
    boolean meetsBatteryRequirement(Object value) {
        NetworkState state = (NetworkState) value;
        // 0x1A is API level 26. From that level on, the result is false only when the network is
        // both connected and validated; below it, connection alone decides.
        if (Build.VERSION.SDK_INT >= 0x1A) {
            return !state.isConnected() || !state.isValidated();
        } else {
            return !state.isConnected();
        }
    }

    @Override
    boolean meetsNetworkRequirement(WorkSpec workSpec) {
        // Only NetworkType.CONNECTED counts, so specs that ask for other network types are not
        // handled by this controller.
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }
}
