/*
 * Dialog that asks for the draw-over-other-apps permission. Its grant button opens the system
 * screen for this app's overlay permission.
 */
package talrevik.android.nightshift.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import talrevik.android.nightshift.base.BaseFragment;
import talrevik.android.nightshift.ex.R;
import talrevik.android.nightshift.modules.main.NightShiftActivity;

public class OverlayPermissionDialog extends BaseFragment implements View.OnClickListener {


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // The window may be null, so size and background are set only when it exists; the
        // transparent background lets the layout's own shape show.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.layout_grant_dialog);
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.btn_grant).setOnClickListener(this);
        return dialog;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_grant:
                Activity activity = getActivity();
                // The flag is set only when the host is a NightShiftActivity, and before leaving
                // for settings, so it is already true when the user returns.
                if (activity instanceof NightShiftActivity){
                    ((NightShiftActivity) activity).pendingEnable = true;
                }
                // This settings action exists from API 23, which the TargetApi annotation marks;
                // the package: URI opens this app's own entry.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivity(intent);
                dismiss();
                break;
        }
    }


}
