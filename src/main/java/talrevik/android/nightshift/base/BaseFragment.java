/*
 * Empty DialogFragment subclass that adds no behavior.
 */
package talrevik.android.nightshift.base;

import android.app.DialogFragment;

public class BaseFragment extends DialogFragment {

}
