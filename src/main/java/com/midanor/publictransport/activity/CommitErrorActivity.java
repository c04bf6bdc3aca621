/*
 * The general error report page: it gives the base page its title, its reason list and error type
 * 1.
 */
package com.midanor.publictransport.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;

/**
 * The general line error report.
 */
@Route(path = "/app/commiterror")
public class CommitErrorActivity extends BaseCommitErrorActivity {

    @Override
    protected int getTitleRes() {
        return R.string.msg_commit_error_title;
    }

    @Override
    protected int getReasonsRes() {
        return R.array.msg_commit_error_reasons;
    }

    @Override
    protected int getErrorType() {
        // Type 1 belongs only to this general report; the other report pages use 2 to 6.
        return 1;
    }
}
