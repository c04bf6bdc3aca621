/*
 * A report page for a bus that is shown but does not come; the base page gets its title, reasons
 * and error type 4.
 */
package com.midanor.publictransport.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;

/**
 * A bus that is shown but does not come.
 */
@Route(path = "/app/commitghostcarerror")
public class CommitGhostCarErrorActivity extends BaseCommitErrorActivity {

    @Override
    protected int getTitleRes() {
        return R.string.msg_commit_ghost_car_error_title;
    }

    @Override
    protected int getReasonsRes() {
        return R.array.msg_commit_ghost_car_error_reasons;
    }

    @Override
    protected int getErrorType() {
        // Distinct from the other report pages, which use 1, 2, 3, 5 and 6.
        return 4;
    }
}
