/*
 * Adds screen transition animations to the base activity: finish plays an exit animation, and
 * runAniamtion plays an entry animation.
 */
package com.quatanor.shangke.base;

import android.app.Activity;
import android.content.Context;

import com.quatanor.R;

public class BizBaseSAActivity extends BizBaseActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_change_stand, R.anim.activity_change_alpha_minus_scale_minus);
    }

    /**
     * Call right after starting such an activity; a context that is not an Activity is ignored.
     */
    protected static void runAniamtion(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_change_alpha_add_scale_add, R.anim.activity_change_stand);
        }
    }

}
