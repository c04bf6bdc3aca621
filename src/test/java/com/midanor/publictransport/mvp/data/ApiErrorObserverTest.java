package com.midanor.publictransport.mvp.data;

import android.content.Intent;

import com.midanor.publictransport.TestEnv;
import com.midanor.publictransport.bean.PersonInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server's -108 (token expired) through ApiClient and the converter to ApiErrorObserver: the
 * user is logged out and prompted to log in again.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorObserverTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @Test
    public void expiredTokenLogsOutAndPromptsToLogInAgain() {
        SpUtils.putInt("user_id", 7);
        SpUtils.putString("user_token", "expired");

        ApiClient.getInstance().getUserApi().getUserInfo().subscribe(new ApiErrorObserver<PersonInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(PersonInfo personInfo) {
            }

            @Override
            public void onComplete() {
            }
        });
        TestEnv.idle();

        assertEquals("", SpUtils.getString("user_token", null));
        assertEquals(0, SpUtils.getInt("user_id", -1));
        Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("登录已过期，请重新登录", prompt.getStringExtra(PageRouter.GLOBAL_DIALOG_TEXT_KEY));
    }
}
