/*
 * A report page for wrong times or distances of a shown bus; the base page receives its title, its
 * reason list and error type 5.
 */
package com.midanor.publictransport.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;

/**
 * Wrong times or distances of a shown bus.
 */
@Route(path = "/app/commitincorrectcarerror")
public class CommitIncorrectCarErrorActivity extends BaseCommitErrorActivity {

    @Override
    protected int getTitleRes() {
        return R.string.msg_commit_incorrect_car_error_title;
    }

    @Override
    protected int getReasonsRes() {
        return R.array.msg_commit_incorrect_car_error_reasons;
    }

    @Override
    protected int getErrorType() {
        // Distinct from the other report pages, which use 1 to 4 and 6.
        return 5;
    }
}
