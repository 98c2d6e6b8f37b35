package unnamed;

import android.content.Context;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.NetworkType;

public class NetworkNotRoamingController extends BaseConstraintController<NetworkStatus> {

    private static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context, BackgroundTaskExecutor taskExecutor) {
        super(AppComponents.getInstance(context, taskExecutor).getCacheStore());
    }

    /**
     * Returns true when the work record requires a network that is not roaming.
     *
     * @param workSpec the work record to check.
     * @return true if the required network type is {@link NetworkType#NOT_ROAMING}.
     */
    @Override
    boolean hasConstraint(WorkRecord workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    boolean isConstrained(NetworkStatus state) {
        // VERSION_CODES.N is API 24. Below it roaming is not checked, so only connectivity counts
        // and a connected roaming network passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Logger.get().a(TAG, "Not-roaming network constraint is not supported before API 24, "
                    + "only checking for connected state.");
            return !state.isConnected();
        }
        // Constrained unless connected to a network that is not roaming.
        return (!state.isConnected() || !state.isNotRoaming());
    }

}
