package com.solletia.kinder;

import com.syrovan.client.seebaobei.R;

/**
 * Styleable arrays read by custom views; TopActionBar's attribute order is 0 back icon, 1 show back,
 * 2 background colour, 3 right icon, 4 show right, 5 title.
 */
public final class Styleables {
    /**
     * Custom views index this array by the positions listed above, so the attribute order must not
     * change.
     */
    public static final int[] TopActionBar = R.styleable.TopActionBar;

    private Styleables() {
    }
}
