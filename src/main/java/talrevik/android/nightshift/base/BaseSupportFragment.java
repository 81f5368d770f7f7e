package talrevik.android.nightshift.base;

import android.support.v4.a.h;

/**
 * Abstract and empty, so it is only usable through a subclass.
 */
public abstract class BaseSupportFragment extends h {

}
