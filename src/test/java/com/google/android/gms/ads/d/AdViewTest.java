/*
 * Robolectric tests of ll's parcelling and of b_2's measuring and layout. Parcel tests write,
 * rewind with setDataPosition(0) so reading starts at the first byte, and read back through
 * ll.CREATOR. Layout tests measure b_2 and then check child bounds or its own measured size.
 */
package com.google.android.gms.ads.d;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Parcel;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ak;
import com.google.android.gms.internal.ll;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import talrevik.android.nightshift.AppTest;

public class AdViewTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void videoContentSurvivesAParcelRoundTrip() {
        Parcel parcel = Parcel.obtain();
        // ll is built from a lambda returning "clip"; the round trip must bring that string back
        // as field a.
        new ll(() -> "clip").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("clip", ll.CREATOR.createFromParcel(parcel).a);
    }

    @Test
    public void unknownFieldsAreSkipped() {
        Parcel parcel = Parcel.obtain();
        // The assertions require a to come out as the string given with 15 although strings given
        // with 3 and 20 surround it, and the parcel to be left exactly at the string written after
        // the closing ak.a call.
        int header = ak.a(parcel);
        ak.a(parcel, 3, "before", false);
        ak.a(parcel, 15, "clip", false);
        ak.a(parcel, 20, "after", false);
        ak.a(parcel, header);
        parcel.writeString("next object");
        parcel.setDataPosition(0);
        assertEquals("clip", ll.CREATOR.createFromParcel(parcel).a);
        assertEquals("next object", parcel.readString());
    }

    private static void layout(b_2 view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void theFirstChildIsCentredEvenWhenLarger() {
        b_2 view = new b_2(context);
        View child = new View(context);
        view.addView(child, new ViewGroup.LayoutParams(300, 50));
        layout(view, 320, 100);
        // The child sits at half the spare room: (320 − 300) / 2 = 10 from the left and (100 − 50)
        // / 2 = 25 from the top.
        assertEquals(10, child.getLeft());
        assertEquals(25, child.getTop());

        child.setLayoutParams(new ViewGroup.LayoutParams(400, 50));
        layout(view, 320, 100);
        // A wider child is not clipped: (320 − 400) / 2 = −40, so it spans −40 to 360.
        assertEquals(-40, child.getLeft());
        assertEquals(360, child.getRight());
    }

    @Test
    public void withoutAVisibleChildItMeasuresToTheAdSizeOrTheMinimum() {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        b_2 view = new b_2(context);
        view.setMinimumWidth(7);
        view.setMinimumHeight(9);
        view.measure(unspecified, unspecified);
        assertEquals(7, view.getMeasuredWidth());
        assertEquals(9, view.getMeasuredHeight());

        View child = new View(context);
        child.setVisibility(View.GONE);
        view.addView(child);
        view.setAdSize(new AdSize(320, 50));
        view.measure(unspecified, unspecified);
        float density = context.getResources().getDisplayMetrics().density;
        // With the only child GONE, the size comes from the ad size in dp times density, rounded;
        // at density 1.5, 320 would give 480.
        assertEquals(Math.round(320 * density), view.getMeasuredWidth());
        assertEquals(Math.round(50 * density), view.getMeasuredHeight());
    }
}
