/*
 * Stand-in for the support library's FragmentManager: hands on to android.app.FragmentManager.
 */
package android.support.v4.a;

import android.app.FragmentManager;

public class Manager {

    final FragmentManager manager;

    Manager(FragmentManager manager) {
        this.manager = manager;
    }

    /** The fragment with this id. */
    public h a(int id) {
        return (h) manager.findFragmentById(id);
    }

    /** A new transaction. */
    public Transaction a() {
        return new Transaction(manager.beginTransaction());
    }
}
