package com.syrovan.bind;

import android.content.DialogInterface;

/**
 * Continue after a bind: the next checked camera is bound.
 */
class BindContinueListener implements DialogInterface.OnClickListener {
    private final BindByNetActivity activity;

    BindContinueListener(BindByNetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses the same path as Add, so the set of checked cameras decides which one comes next.
        AddCameraClickListener.bindNext(activity);
    }
}
