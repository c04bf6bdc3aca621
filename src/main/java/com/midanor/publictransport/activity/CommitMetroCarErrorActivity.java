/*
 * A report page for wrong metro transfer information; the base page receives its title, its reason
 * list and error type 6.
 */
package com.midanor.publictransport.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;

/**
 * Wrong metro transfer information.
 */
@Route(path = "/app/commitmetrocarerror")
public class CommitMetroCarErrorActivity extends BaseCommitErrorActivity {

    @Override
    protected int getTitleRes() {
        return R.string.msg_commit_metro_car_error_title;
    }

    @Override
    protected int getReasonsRes() {
        return R.array.msg_commit_metro_car_error_reasons;
    }

    @Override
    protected int getErrorType() {
        // The highest of the report types; the other report pages use 1 to 5.
        return 6;
    }
}
