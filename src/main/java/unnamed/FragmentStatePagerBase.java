package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * A FragmentStatePagerAdapter with a stable id per page (its position unless overridden).
 */
public abstract class FragmentStatePagerBase extends FragmentStatePagerAdapter {

    public FragmentStatePagerBase(FragmentManager fm) {
        super(fm);
    }

    public long getItemId(int position) {
        return position;
    }
}
