/*
 * Supplies AppUpdateActivity with the version to show by parsing, with Gson, the JSON string
 * carried under UPDATE_JSON_KEY; a missing extra makes Gson return null.
 */
package com.midanor.publictransport.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.midanor.publictransport.bean.VersionInfo;
import com.midanor.publictransport.manager.PageRouter;

/**
 * The update page reached with the version as JSON (navigateToUpdate): the checkNewVersion reply.
 */
@Route(path = "/app/update")
public class UpdateActivity extends AppUpdateActivity {

    @Override
    protected VersionInfo readVersionInfo() {
        return new Gson().fromJson(getIntent().getStringExtra(PageRouter.UPDATE_JSON_KEY), VersionInfo.class);
    }
}
