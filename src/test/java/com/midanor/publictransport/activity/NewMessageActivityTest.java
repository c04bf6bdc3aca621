/*
 * Robolectric test of the message type list with no user logged in. It builds the page, checks the
 * rows and one type's row contents, then clicks that row and reads which page was started and with
 * which type extra.
 */
package com.midanor.publictransport.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.TestEnv;
import com.midanor.publictransport.manager.PageRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewMessageActivityTest {

    @Before
    public void setUp() {
        TestEnv.start();
    }

    /** The message types with their latest message and unread dot; a type opens the message centre for it. */
    @Test
    public void listsTypesAndOpensTheCentreForOne() {
        // setup() drives the activity through create, start and resume; the idle after it lets the
        // rows filled after creation appear before they are read.
        NewMessageActivity page = Robolectric.buildActivity(NewMessageActivity.class).setup().get();
        TestEnv.idle();
        LinearLayout rows = (LinearLayout) page.findViewById(R.id.ll_messages);

        // With no user there are three rows; index 1 is the 线路资讯 type.
        assertEquals(3, rows.getChildCount()); // no user: no personal messages
        View news = rows.getChildAt(1);
        assertEquals("线路资讯", ((TextView) news.findViewById(R.id.tv_type)).getText().toString());
        // The latest-message text must be four digits and a dash, then any text, two spaces and
        // more text.
        assertTrue(((TextView) news.findViewById(R.id.tv_latest)).getText().toString().matches("\\d{4}-.+  .+"));
        assertEquals(View.VISIBLE, news.findViewById(R.id.v_unread).getVisibility());

        news.performClick();
        TestEnv.idle();
        // The click does not open the page itself; the intent is taken from the application's
        // queue of started activities.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), started.getComponent().getClassName());
        // The type reaches the message centre as the string "2", not as an int extra.
        assertEquals("2", started.getStringExtra(PageRouter.INFORMATION_TYPE_KEY));
    }
}
