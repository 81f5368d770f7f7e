/*
 * Checks the native ad slot in both the main and theme tab fragments, through the ad_root and
 * ad_placement views and the analytics log lines. NativeAd.fill sets what later ad loads receive;
 * without it the slot stays GONE and a failure reason is logged.
 */
package talrevik.android.nightshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.NativeAd;

import org.junit.Test;

import talrevik.android.nightshift.ex.R;
import talrevik.android.nightshift.modules.main.NightShiftActivity;
import talrevik.android.nightshift.widget.AdCoverContainer;

public class NativeAdTest extends AppTest {

    /**
     * The two fragments' root views, main first; each holds its own ad slot.
     */
    private View[] tabs(NightShiftActivity activity) {
        return new View[] {
                activity.getFragmentManager().findFragmentById(R.id.fragment_main).getView(),
                activity.getFragmentManager().findFragmentById(R.id.fragment_theme).getView()};
    }

    @Test
    public void noFillIsLoggedAndTheAdStaysHidden() {
        for (View tab : tabs(openMainScreen())) {
            assertEquals(View.GONE, tab.findViewById(R.id.ad_root).getVisibility());
        }
        // logged matches by prefix, so these lines may carry more text after the checked part.
        assertTrue(logged("FirebaseAnalytics", "LOAD_AD"));
        assertTrue(logged("FirebaseAnalytics", "LOAD_AD_FAILED reason=No fill"));
    }

    @Test
    public void aFilledAdShowsInBothTabs() {
        NativeAd.fill("Title", "Body", "Install", new NativeAd.Image(1200, 600));
        try {
            for (View tab : tabs(openMainScreen())) {
                assertEquals(View.VISIBLE, tab.findViewById(R.id.ad_root).getVisibility());
                ViewGroup placement = tab.findViewById(R.id.ad_placement);
                // Exactly one child: the inflated ad view holding the texts and the
                // AdCoverContainer.
                assertEquals(1, placement.getChildCount());
                View ad = placement.getChildAt(0);
                assertEquals("Title", ((TextView) ad.findViewById(R.id.text_fb_title)).getText().toString());
                assertEquals("Body", ((TextView) ad.findViewById(R.id.text_fb_body)).getText().toString());
                assertEquals("Install", ((TextView) ad.findViewById(R.id.text_fb_cta)).getText().toString());
                assertTrue(ad.findViewById(R.id.ad_cover) instanceof AdCoverContainer);
            }
            assertTrue(logged("FirebaseAnalytics", "LOAD_AD_SUCCESS"));
        } finally {
            // fill is a static call, so its data is reset here even when an assertion fails,
            // keeping it out of other tests.
            NativeAd.fill(null, null, null, null);
        }
    }
}
