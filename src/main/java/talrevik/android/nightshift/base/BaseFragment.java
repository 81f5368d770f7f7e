package talrevik.android.nightshift.base;

import android.support.v4.a.g;

/**
 * Declares nothing; subclasses inherit only the superclass members.
 */
public class BaseFragment extends g {

}
