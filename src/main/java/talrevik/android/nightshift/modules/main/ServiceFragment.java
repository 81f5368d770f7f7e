/*
 * Base for fragments that keep a NightShift service interface in one shared protected field.
 */
package talrevik.android.nightshift.modules.main;

import talrevik.android.nightshift.base.BaseSupportFragment;
import talrevik.android.nightshift.service.INightShiftService;

public abstract class ServiceFragment extends BaseSupportFragment {
    protected INightShiftService service;
}
