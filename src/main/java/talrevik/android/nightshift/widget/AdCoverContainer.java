/*
 * Sizes itself to a fixed width-to-height ratio and places its first child at the top-left at that
 * size. Any other children are neither measured nor laid out.
 */
package talrevik.android.nightshift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AdCoverContainer extends ViewGroup {
    /**
     * Width divided by height; 2 makes a 1080-wide view 540 tall.
     */
    private float rate = 2f;

    public AdCoverContainer(Context context) {
        super(context);
    }

    public AdCoverContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() != 0) {
            View wrappedView = getChildAt(0);
            wrappedView.layout(0, 0, wrappedView.getMeasuredWidth(), wrappedView.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width / rate);
        // Height is forced to EXACTLY whatever the parent asked for, and the child is measured
        // with the same specs.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() != 0) {
            View wrappedView = getChildAt(0);
            wrappedView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setRate(float rate) {
        this.rate = rate;
        // Clamped so height never exceeds width / 1.6, which is 675 for a width of 1080.
        if (this.rate < 1.6f){
            this.rate = 1.6f;
        }
        requestLayout();
    }
}
