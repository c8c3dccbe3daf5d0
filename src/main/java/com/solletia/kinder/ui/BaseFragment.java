/*
 * Base fragment that offers an isAttached check requiring both an activity and a context. It also
 * clears its cache map when the fragment's view is destroyed.
 */
package com.solletia.kinder.ui;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public class BaseFragment extends Fragment {

    private HashMap cache;

    public void clearCache() {
        HashMap hashMap = this.cache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    protected final boolean isAttached() {
        return (getActivity() == null || getContext() == null) ? false : true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }
}
