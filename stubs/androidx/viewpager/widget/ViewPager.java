// Stand-in for the androidx.viewpager library (stubs/): only a parameter type here, an empty view group.
package androidx.viewpager.widget;

import android.content.Context;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {
    public ViewPager(Context context) {
        super(context);
    }

    /**
     * Places no children, unlike AndroidX, which lays out its pages.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
