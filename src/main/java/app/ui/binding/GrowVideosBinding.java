/*
 * Binds the activity_grow_videos screen: a tab row, a toolbar and a ViewPager2 held under a
 * ConstraintLayout root. Inflation feeds bind, which checks the three children by ID and throws,
 * naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import co.varys.kagcs.R;

import com.google.android.material.tabs.TabLayout;

public final class GrowVideosBinding implements androidx.viewbinding.ViewBinding {

    public final ConstraintLayout rootView;
    public final TabLayout tabLayout;
    public final Toolbar toolbar;
    public final ViewPager2 viewPager;

    public GrowVideosBinding(ConstraintLayout rootView1
            , TabLayout tabLayout1, Toolbar toolbar1, ViewPager2 viewPager1) {
        this.rootView = rootView1;
        this.tabLayout = tabLayout1;
        this.toolbar = toolbar1;
        this.viewPager = viewPager1;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Convenience form for a screen root. It uses no parent and does not attach, so the view comes
     * back detached for the caller to install.
     */
    public static GrowVideosBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent false, parent may be null, as the one-argument inflate passes it.
     */
    public static GrowVideosBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_grow_videos, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in the order tabLayout, toolbar, viewPager. id is updated before each, so the
     * thrown message names the view that broke the chain, and nothing is built unless all three
     * are present.
     */
    public static GrowVideosBinding bind(View rootView1) {
        int id = R.id.tabLayout;
        TabLayout tabLayout1 = (TabLayout) rootView1.findViewById(R.id.tabLayout);
        if (tabLayout1 != null) {
            id = R.id.toolbar;
            Toolbar toolbar1 = (Toolbar) rootView1.findViewById(R.id.toolbar);
            if (toolbar1 != null) {
                id = R.id.viewPager;
                ViewPager2 viewPager1 = (ViewPager2) rootView1.findViewById(R.id.viewPager);
                if (viewPager1 != null) {
                    return new GrowVideosBinding((ConstraintLayout) rootView1, tabLayout1, toolbar1, viewPager1);
                }
            }
        }
        String missingId = rootView1.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
