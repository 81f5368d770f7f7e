/*
 * Stand-in for the support library's DialogFragment under its shrunk name, over
 * android.app.DialogFragment: c() is onCreateDialog, k() the host, a(Intent) startActivity,
 * b() dismiss, a(manager, tag) show.
 */
package android.support.v4.a;

import android.app.DialogFragment;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

public class g extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return c(savedInstanceState);
    }

    public Dialog c(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public final i k() {
        return (i) getActivity();
    }

    public final void a(Intent intent) {
        startActivity(intent);
    }

    public final void b() {
        dismiss();
    }

    public final void a(Manager manager, String tag) {
        show(manager.manager, tag);
    }
}
