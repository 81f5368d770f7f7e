/*
 * Stand-in for the support library's FragmentActivity under its shrunk name: a plain framework
 * Activity whose f() hands on to the framework's own fragment manager.
 */
package android.support.v4.a;

import android.app.Activity;

public class i extends Activity {

    /** The fragment manager. */
    public Manager f() {
        return new Manager(getFragmentManager());
    }
}
