/*
 * A line-error report page that gives BaseCommitErrorActivity its title, its reason list and error
 * type 2.
 */
package com.midanor.publictransport.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;

/**
 * An error in the line's course or stops.
 */
@Route(path = "/app/commitbuslineerror")
public class CommitBusLineErrorActivity extends BaseCommitErrorActivity {

    @Override
    protected int getTitleRes() {
        return R.string.msg_commit_bus_line_error_title;
    }

    @Override
    protected int getReasonsRes() {
        return R.array.msg_commit_bus_line_error_reasons;
    }

    @Override
    protected int getErrorType() {
        // Each report page returns its own number: 1 general, 2 line, 3 miss car, 4 ghost car, 5
        // incorrect car, 6 metro car.
        return 2;
    }
}
