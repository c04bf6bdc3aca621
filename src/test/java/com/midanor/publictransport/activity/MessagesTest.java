/*
 * Checks the message centre, feedback pages, error reports and photo preview against the stub
 * server. Setup and checks on the server side go through call, which posts a form with the current
 * token (empty until login) and the device id from DeviceUtils, while the pages are driven with
 * Robolectric through open, which builds a page and drains the looper. Pages that start another
 * page for a result are linked by hand: the test takes the started intent, builds the target page,
 * then passes that page's result code and intent back with receiveResult. pickPhoto writes a real
 * PNG into the cache directory and returns its file URI as the gallery's answer, so upload code
 * reads an actual image.
 */
package com.midanor.publictransport.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midanor.publictransport.R;
import com.midanor.publictransport.TestEnv;
import com.midanor.publictransport.adapter.FeedbackAdapter;
import com.midanor.publictransport.bean.BuslineDetailRouterInfo;
import com.midanor.publictransport.bean.FeedbackInfo;
import com.midanor.publictransport.bean.PreviewBean;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.local.cache.LocalDataStore;
import com.midanor.publictransport.utils.DeviceUtils;
import com.midanor.publictransport.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.TransitServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Message centre, main-page badge, feedback list / detail / rating / new feedback, photo preview
 * and error reports, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private String server;
    /**
     * Starts empty rather than null, so calls before login send an empty token.
     */
    private String token = "";

    @Before
    public void setUp() {
        server = TestEnv.start();
    }

    private JsonObject call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + "/v2/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The device id is sent with every call, alongside the token.
        c.getOutputStream().write((form + "&token=" + token + "&uuid=" + DeviceUtils.getDeviceId()).getBytes("UTF-8"));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
    }

    /** Logs in at the server and keeps the session as the login page does. */
    private void login() throws Exception {
        call("user/account/sendLoginVerifyCode", "mobile=13800000090");
        JsonObject item = call("user/account/loginByVerifyCode", "mobile=13800000090&verifyCode="
                + TransitServer.lastCodeFor("13800000090")).getAsJsonObject("item");
        token = item.get("token").getAsString();
        SpUtils.putString("user_token", token);
        SpUtils.putInt("user_id", item.get("userId").getAsInt());
    }

    /**
     * Builds, creates and resumes the page, then idles so its first loads have landed before the
     * caller asserts.
     */
    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        TestEnv.idle();
        return activity;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The gallery answers the page's picker with a picture file. */
    private static void pickPhoto(Activity page) throws Exception {
        // The page must start an ACTION_GET_CONTENT request for a result;
        // getNextStartedActivityForResult removes it from the queue.
        page.findViewById(R.id.tv_add_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(page.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 ARGB bitmap compressed to PNG at quality 100, so the file decodes as a
            // valid picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns RESULT_OK with the file URI as data, as a gallery would when a picture is
        // chosen.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void messagesOfTwoTypesListAndOneOpensAndTurnsRead() throws Exception {
        // Type "1" is shown in a ListView and its title is asserted; type "2" below uses a
        // RecyclerView.
        InformationActivity system = open(InformationActivity.class,
                new Intent().putExtra(PageRouter.INFORMATION_TYPE_KEY, "1"));
        assertEquals("系统公告", text(system, R.id.tv_headerTitle));
        ListView list = system.findViewById(R.id.lv_information);
        assertEquals(2, list.getAdapter().getCount());
        // the first page is kept for the next start
        assertEquals(2, LocalDataStore.getInstance().loadInformation("1").blockingFirst().getItems().size());
        InformationActivity news = open(InformationActivity.class,
                new Intent().putExtra(PageRouter.INFORMATION_TYPE_KEY, "2"));
        RecyclerView recy = news.findViewById(R.id.recy_information);
        assertEquals("新线路K15开通", text(news, R.id.tv_title));
        assertEquals(View.VISIBLE, recy.getVisibility());

        // performItemClick with a null view still reaches the list's click listener for position
        // 0, which opens the local detail page.
        list.performItemClick(null, 0, 0);
        Intent detail = nextStarted();
        assertEquals(InformationDetailLocalActivity.class.getName(), detail.getComponent().getClassName());
        InformationDetailLocalActivity page = open(InformationDetailLocalActivity.class, detail);
        assertEquals("系统维护通知", text(page, R.id.tv_title));
        assertTrue(text(page, R.id.tv_content).startsWith("系统将于本周日"));
        // This call runs without login, so it sends an empty token with the device id; the first
        // message is now status 1 and the unopened second one stays 0.
        JsonArray items = call("user/message/getUserMessage", "typeCode=1&page=1&count=10").getAsJsonArray("items");
        assertEquals(1, items.get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(0, items.get(1).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void feedbackWithTextAndPhotoIsSentAndThenListed() throws Exception {
        login();
        FeedbackActivity list = open(FeedbackActivity.class, new Intent());
        FeedbackAdapter adapter = (FeedbackAdapter) ((RecyclerView) list.findViewById(R.id.recy_feedback)).getAdapter();
        assertTrue(adapter.getData().isEmpty());
        list.findViewById(R.id.tv_headerRight).performClick();
        // The header action opens the new-feedback form for a result, so the list can reload once
        // the form reports back.
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        AddFeedbackActivity page = open(AddFeedbackActivity.class, add.intent);
        ((EditText) page.findViewById(R.id.et_content)).setText("站牌字太小");
        pickPhoto(page);
        page.findViewById(R.id.btn_submit).performClick();
        TestEnv.idle();

        assertTrue(page.isFinishing());
        // The form's result code is handed back with no data; the list reacts by loading again,
        // now with the one new feedback and its one picture.
        shadowOf(list).receiveResult(add.intent, shadowOf(page).getResultCode(), null);
        TestEnv.idle();
        assertEquals(1, adapter.getData().size());
        FeedbackInfo.ItemsBean item = adapter.getData().get(0);
        assertEquals("站牌字太小", item.getContent());
        assertEquals(1, item.getImage().size());
    }

    /** No check on the page: the empty text goes out, the server's answer is shown, the page stays. */
    @Test
    public void emptyFeedbackTextGoesOutAndTheServerAnswerShows() throws Exception {
        login();
        AddFeedbackActivity page = open(AddFeedbackActivity.class, new Intent());
        // Submitting with nothing typed sends the request anyway.
        page.findViewById(R.id.btn_submit).performClick();
        TestEnv.idle();
        // The expected text is whatever the server answers to the same empty request, so the
        // assertion holds for any wording the server uses.
        assertEquals(call("user/feedback/addFeedback", "content=&type=5").get("message").getAsString(), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        // After the refusal the form stays open and its button is enabled again, so the user can
        // retry.
        assertTrue(page.findViewById(R.id.btn_submit).isEnabled());
    }

    /** The detail page of the feedback at position in the list. */
    private static FeedbackDetailActivity openFeedback(int position) {
        FeedbackActivity list = open(FeedbackActivity.class, new Intent());
        ((RecyclerView) list.findViewById(R.id.recy_feedback)).getChildAt(position).performClick();
        return open(FeedbackDetailActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
    }

    /**
     * A new feedback has no reply; once the back office replies the main page is badged and the
     * detail shows the reply; each rating is kept on the server as given, and rating clears the badge.
     */
    @Test
    public void repliedFeedbackBadgesMainAndEachRatingIsKept() throws Exception {
        login();
        // The list shows newest first, so the first-added feedback ends up at position 1 and the
        // second-added one at position 0.
        call("user/feedback/addFeedback", "content=" + URLEncoder.encode("车太挤", "UTF-8") + "&type=3");
        call("user/feedback/addFeedback", "content=" + URLEncoder.encode("空调太冷", "UTF-8") + "&type=1");
        FeedbackDetailActivity unanswered = openFeedback(1);
        // The title is the feedback's type label followed by its content; type 3 shows the label
        // asserted here.
        assertEquals("批评: 车太挤", text(unanswered, R.id.tv_title));
        assertEquals(unanswered.getString(R.string.msg_feedback_no_reply), text(unanswered, R.id.tv_reply));
        assertEquals(View.GONE, open(MainActivity.class, new Intent()).findViewById(R.id.v_more_dot).getVisibility());

        // The server returns the same newest-first order as the list, so items.get(i) and
        // openFeedback(i) name the same feedback, and replies[i] is written to it.
        JsonArray items = call("user/feedback/getFeedback", "page=1&count=10").getAsJsonArray("items");
        String[] replies = {"已调高温度", "已加开班次"};
        for (int i = 0; i < 2; i++) {
            TransitServer.replyFeedback(items.get(i).getAsJsonObject().get("id").getAsLong(), replies[i]);
        }
        // Once a reply exists and is not yet rated, a newly built main page shows the dot on its
        // more tab.
        assertEquals(View.VISIBLE, open(MainActivity.class, new Intent()).findViewById(R.id.v_more_dot).getVisibility());
        int[] ratings = {2, 5};
        for (int i = 0; i < 2; i++) {
            FeedbackDetailActivity page = openFeedback(i);
            assertEquals("回复: " + replies[i], text(page, R.id.tv_reply));
            ((RatingBar) page.findViewById(R.id.rb_rating)).setRating(ratings[i]);
            page.findViewById(R.id.btn_rate).performClick();
            TestEnv.idle();
            // Rating ends the detail page with RESULT_OK, which lets the list reload when it gets
            // the result.
            assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
            assertEquals(ratings[i], TransitServer.feedback(items.get(i).getAsJsonObject().get("id").getAsLong()).get("rating"));
        }
        while (nextStarted() != null) {
            // pages the main page opened on its own
        }
        // With both replies rated, a newly built main page no longer shows the dot.
        assertEquals(View.GONE, open(MainActivity.class, new Intent()).findViewById(R.id.v_more_dot).getVisibility());
    }

    @Test
    public void feedbackListPagesAtItsEnd() throws Exception {
        login();
        for (int i = 0; i < 11; i++) {
            // Eleven feedbacks n0 to n10, one more than a page of ten.
            call("user/feedback/addFeedback", "content=n" + i + "&type=1");
        }
        FeedbackActivity list = open(FeedbackActivity.class, new Intent());
        RecyclerView recy = list.findViewById(R.id.recy_feedback);
        List<FeedbackInfo.ItemsBean> data = ((FeedbackAdapter) recy.getAdapter()).getData();
        assertEquals(10, data.size());
        // Reaching row 10, the end of the first page, loads the second page into the same data
        // list.
        recy.scrollToPosition(10);
        TestEnv.idle();
        assertEquals(11, data.size());
        // Newest first, so the oldest, n0, is the only item on the second page, at index 10.
        assertEquals("n0", data.get(10).getContent());
    }

    /** The line page's "报错" offers the six kinds; each opens its form for this line. */
    @Test
    public void errorReportFromTheLinePageSendsReasonStopTextAndPhoto() throws Exception {
        BuslineDetailRouterInfo line = new BuslineDetailRouterInfo();
        line.setBuslineId("1011");
        BusLineActivity busLine = open(BusLineActivity.class, new Intent().putExtra(PageRouter.BUS_LINE_INFO_KEY, line));
        String[] titles = {"线路报错", "线路走向报错", "漏车报错", "幽灵车报错", "车辆信息报错", "地铁换乘报错"};
        BaseCommitErrorActivity page = null;
        // Every one of the six kinds is opened in turn to check its form's title and route; only
        // the form for index 3 is kept for the full report below.
        for (int kind = 0; kind < titles.length; kind++) {
            busLine.findViewById(R.id.tv_error).performClick();
            // The error button shows a list dialog, and clicking its item starts the form for that
            // kind; the form's class is read from the started intent.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(kind);
            TestEnv.idle();
            Intent started = nextStarted();
            Activity form = open(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
            assertEquals(titles[kind], text(form, R.id.tv_headerTitle));
            assertEquals("1路", text(form, R.id.tv_route));
            // page stays null unless the loop reaches index 3, so the steps after the loop depend
            // on all six kinds being offered.
            if (kind == 3) {
                page = (BaseCommitErrorActivity) form;
            }
        }
        ListView reasons = page.findViewById(R.id.lv_reasons);
        ((CheckBox) reasons.getChildAt(1).findViewById(R.id.cb)).setChecked(true);

        page.findViewById(R.id.tv_stop).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        SelectStationActivity select = open(SelectStationActivity.class, pick.intent);
        ListView stations = select.findViewById(R.id.lv_station);
        assertEquals(9, stations.getAdapter().getCount());
        // Picking position 4 and passing the picker's result back fills the stop field with that
        // station's name; its id is sent as stopId.
        stations.performItemClick(null, 4, 4);
        shadowOf(page).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("凤起路", text(page, R.id.tv_stop));
        ((EditText) page.findViewById(R.id.et_content)).setText("车一直不来");
        pickPhoto(page);
        page.findViewById(R.id.btn_submit).performClick();
        TestEnv.idle();

        assertTrue(page.isFinishing());
        // The stub server records each report it receives; the first record is this form's
        // submission.
        Map<String, String> report = TransitServer.reports().get(0);
        assertEquals("correction", report.get("kind"));
        // The form kept from index 3 reports as type "4".
        assertEquals("4", report.get("type"));
        assertEquals("显示的车辆不存在", report.get("reason"));
        assertEquals("1011", report.get("routeId"));
        assertEquals("10051", report.get("stopId"));
        assertEquals("车一直不来", report.get("content"));
        assertTrue(report.containsKey("image0"));
        // The photo arrives as image0, and a signature field is always part of the request.
        assertTrue(report.containsKey("signature"));
    }

    @Test
    public void previewOpensAtThePictureAskedAndKeepsInRange() {
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add("a.jpg");
        pictures.add("b.jpg");
        PreviewActivity page = open(PreviewActivity.class, new Intent()
                .putExtra(PageRouter.PREVIEW_IMAGES_KEY, new PreviewBean(pictures))
                .putExtra(PageRouter.PREVIEW_POSITION_KEY, 5));
        // The pager opens at the last index, 1, instead of 5, and the title counts from one:
        // "2/2".
        assertEquals(1, ((ViewPager) page.findViewById(R.id.vp_preview)).getCurrentItem());
        assertEquals("2/2", text(page, R.id.tv_headerTitle));
    }
}
