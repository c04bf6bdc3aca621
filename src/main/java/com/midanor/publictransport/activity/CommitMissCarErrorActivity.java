/*
 * A report page for a bus that runs but is not shown; the base page gets its title, reason list
 * and error type 3.
 */
package com.midanor.publictransport.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;

/**
 * A bus that runs but is not shown.
 */
@Route(path = "/app/commitmisscarerror")
public class CommitMissCarErrorActivity extends BaseCommitErrorActivity {

    @Override
    protected int getTitleRes() {
        return R.string.msg_commit_miss_car_error_title;
    }

    @Override
    protected int getReasonsRes() {
        return R.array.msg_commit_miss_car_error_reasons;
    }

    @Override
    protected int getErrorType() {
        // Distinct from the other report pages, which use 1, 2 and 4 to 6.
        return 3;
    }
}
