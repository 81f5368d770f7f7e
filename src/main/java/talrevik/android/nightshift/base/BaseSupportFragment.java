/*
 * Abstract, empty subclass of the framework android.app.Fragment.
 */
package talrevik.android.nightshift.base;

import android.app.Fragment;

public abstract class BaseSupportFragment extends Fragment {

}
