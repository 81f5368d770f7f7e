/*
 * Stand-in for the support library's Fragment under its shrunk name, over android.app.Fragment:
 * a() is onCreateView, d() onActivityCreated, s() onDestroyView, j()/k() the host, p() the view.
 */
package android.support.v4.a;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class h extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        s();
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void d(Bundle savedInstanceState) {
    }

    public void s() {
    }

    public final i j() {
        return (i) getActivity();
    }

    public final i k() {
        return (i) getActivity();
    }

    public final View p() {
        return getView();
    }
}
