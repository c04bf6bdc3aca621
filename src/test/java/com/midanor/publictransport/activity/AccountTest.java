/*
 * Walks the account pages against the stub server: SMS and password login, profile edits, logout,
 * token expiry, phone change, complaints and payment. Pages are opened the way the app opens them,
 * through PageRouter; the started intent is then popped and built into a live activity. The stub
 * issues the SMS codes and TransitServer.lastCodeFor reads them back, so every code step clicks
 * get-code before typing. Logins are counted by RefreshHolder events on the default EventBus, and
 * the session is read back from SpUtils.
 */
package com.midanor.publictransport.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.midanor.publictransport.R;
import com.midanor.publictransport.TestEnv;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.model.RefreshHolder;
import com.midanor.publictransport.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.TransitServer;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Phone used by most tests; the phone-change test uses its own two numbers.
     */
    private static final String PHONE = "13900000001";
    /**
     * RefreshHolder events seen; JUnit makes a fresh instance per test, so this starts at zero
     * each time.
     */
    private int logins;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        EventBus.getDefault().register(this);
    }

    /**
     * The default EventBus outlives the test, so an instance left registered would keep counting
     * later tests' events.
     */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onRefresh(RefreshHolder holder) {
        logins++;
    }

    /**
     * Pops the oldest activity start from the application, or returns null when none is queued.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Fails unless the next started page is the expected one, then builds it from that intent so
     * its extras reach onCreate.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Class<T> page) {
        Intent intent = nextStarted();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Idles after the click so the stub server's reply and its UI update have landed before the
     * caller asserts.
     */
    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        TestEnv.idle();
    }

    /**
     * Depth-first search that returns the first EditText, or null if the tree has none; the
     * dialog's input has no id to look up.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The SMS login page: a code from the server, then login with it. */
    private LoginActivity loginBySms(String phone, String code) {
        PageRouter.navigateToLogin(false);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        click(login, R.id.tv_get_code);
        // A null code means the one the stub just sent, which exists only because get-code was
        // clicked on the line before.
        type(login, R.id.et_code, code != null ? code : TransitServer.lastCodeFor(phone));
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void newUserLogsInBySmsEditsProfileAndLogsOut() {
        LoginActivity login = loginBySms(PHONE, null);
        // A finishing page marks a successful login; a refused one stays open, as
        // wrongCodeShowsServerMessage checks.
        assertTrue(login.isFinishing());
        assertEquals(1, logins);
        assertFalse(SpUtils.getString("user_token", "").isEmpty());

        PageRouter.navigateToPersonalInformation();
        Intent profileIntent = nextStarted();
        ActivityController<PersonalInformationActivity> profileController =
                Robolectric.buildActivity(PersonalInformationActivity.class, profileIntent).setup();
        PersonalInformationActivity profile = profileController.get();
        assertEquals("手机号：" + PHONE, text(profile, R.id.tv_mobile));
        assertEquals("昵称：用户0001", text(profile, R.id.tv_nickname));

        click(profile, R.id.tv_nickname);
        ChangeNicknameActivity nickname = open(ChangeNicknameActivity.class);
        type(nickname, R.id.et_nickname, "小明");
        click(nickname, R.id.tv_headerRight);
        assertTrue(nickname.isFinishing());
        // The new nickname is checked after a pause and resume, the cycle the page goes through
        // when the child page closes.
        profileController.pause().resume();
        assertEquals("昵称：小明", text(profile, R.id.tv_nickname));

        click(profile, R.id.tv_gender);
        AlertDialog sexes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the list's second entry, which the label then shows as female.
        sexes.getListView().performItemClick(null, 1, 1);
        TestEnv.idle();
        assertEquals("性别：女", text(profile, R.id.tv_gender));

        click(profile, R.id.tv_add_position);
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        // Typed into the dialog's first text field; the entry becomes the single row of
        // ll_positions.
        firstEditText(add.getWindow().getDecorView()).setText("西湖");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.idle();
        LinearLayout positions = profile.findViewById(R.id.ll_positions);
        assertEquals(1, positions.getChildCount());
        assertEquals("家：西湖", ((TextView) positions.getChildAt(0)).getText().toString());

        PageRouter.navigateToSystemSetting();
        SystemSettingActivity setting = open(SystemSettingActivity.class);
        click(setting, R.id.btn_logout);
        assertTrue(setting.isFinishing());
        // Logout leaves the stored id at its default of zero and the token empty.
        assertEquals(0, SpUtils.getInt("user_id", 0));
        assertEquals("", SpUtils.getString("user_token", ""));
    }

    @Test
    public void wrongCodeShowsServerMessage() {
        // A fixed code instead of the issued one; the stub answers with an error that the page
        // shows in tv_message, and no login is counted.
        LoginActivity login = loginBySms(PHONE, "000000");
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_message).getVisibility());
        assertEquals("验证码错误", text(login, R.id.tv_message));
        assertEquals(0, logins);
    }

    @Test
    public void passwordSetByCodeLogsInOnThePasswordPage() {
        PageRouter.navigateToChangePwd(false, PHONE, false);
        ChangePwdActivity reset = open(ChangePwdActivity.class);
        click(reset, R.id.tv_get_code);
        type(reset, R.id.et_code, TransitServer.lastCodeFor(PHONE));
        type(reset, R.id.et_password, "abc123");
        click(reset, R.id.btn_confirm);
        // Setting the password with a valid code also logs the user in, which counts as the first
        // login.
        assertTrue(reset.isFinishing());
        assertEquals(1, logins);

        // Clearing the stored id by hand starts the password login from a logged-out state; the
        // check at the end shows the login stores an id again.
        SpUtils.putInt("user_id", 0);
        PageRouter.navigateToLoginByPwd(false, PHONE);
        LoginByPwdActivity login = open(LoginByPwdActivity.class);
        type(login, R.id.et_password, "abc123");
        click(login, R.id.btn_login);
        assertTrue(login.isFinishing());
        assertEquals(2, logins);
        assertTrue(SpUtils.getInt("user_id", 0) > 0);
    }

    @Test
    public void expiredTokenPromptsReloginAndClearsSession() {
        loginBySms(PHONE, null);
        // The stored token is replaced, so the profile's next request is refused and the expiry
        // path runs.
        SpUtils.putString("user_token", "expired");

        PageRouter.navigateToPersonalInformation();
        // Opening the profile triggers that request; the prompt page is the activity started after
        // it.
        open(PersonalInformationActivity.class);
        GlobalDialogActivity prompt = open(GlobalDialogActivity.class);
        assertEquals("登录已过期，请重新登录", text(prompt, R.id.tv_dialog_text));
        // The session is already cleared when the prompt appears, before any button is pressed.
        assertEquals(0, SpUtils.getInt("user_id", 0));
        click(prompt, R.id.btn_relogin);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void accountScreenMovesToNewPhoneAndSetsPassword() {
        String oldPhone = "13900000003";
        String newPhone = "13900000004";
        // The first step needs a code sent to the old number, and the second a code sent to the
        // new number.
        loginBySms(oldPhone, null);
        PageRouter.navigateToChangePhone();
        ChangePhoneActivity account = open(ChangePhoneActivity.class);
        click(account, R.id.tv_get_code);
        type(account, R.id.et_code, TransitServer.lastCodeFor(oldPhone));
        click(account, R.id.btn_next);
        BindNewPhoneActivity bind = open(BindNewPhoneActivity.class);
        type(bind, R.id.et_phone, newPhone);
        click(bind, R.id.tv_get_code);
        type(bind, R.id.et_code, TransitServer.lastCodeFor(newPhone));
        click(bind, R.id.btn_confirm);
        assertTrue(bind.isFinishing());
        assertEquals(newPhone, SpUtils.getString("user_mobile", ""));

        // Reopening the page gives a fresh instance for the password change; logging in by
        // password with the new number then proves both changes took effect.
        PageRouter.navigateToChangePhone();
        account = open(ChangePhoneActivity.class);
        type(account, R.id.et_new_password, "pw1");
        click(account, R.id.btn_change_pwd);
        assertTrue(account.isFinishing());
        PageRouter.navigateToLoginByPwd(false, newPhone);
        LoginByPwdActivity login = open(LoginByPwdActivity.class);
        type(login, R.id.et_password, "pw1");
        click(login, R.id.btn_login);
        assertTrue(login.isFinishing());
    }

    @Test
    public void complaintFromSettingsSendsTypeOnlyThenFullFormAndCloses() throws Exception {
        loginBySms(PHONE, null);
        PageRouter.navigateToSystemSetting();
        SystemSettingActivity setting = open(SystemSettingActivity.class);
        click(setting, R.id.tv_complaint);
        ComplaintActivity complaint = open(ComplaintActivity.class);
        // An empty form still submits: only the complaint type goes out, the success toast shows
        // and the page stays open.
        click(complaint, R.id.btn_submit);
        assertFalse(complaint.isFinishing());
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());

        type(complaint, R.id.et_line_number, "B1");
        type(complaint, R.id.et_content, "司机不等乘客坐稳就开车");
        type(complaint, R.id.et_contact, PHONE);
        click(complaint, R.id.btn_submit);
        assertTrue(complaint.isFinishing());
        // Reports keep submission order: the type-only report first, the full form second.
        List<Map<String, String>> reports = TransitServer.reports();
        assertEquals("complaintType", reports.get(0).get("kind"));
        assertEquals("1", reports.get(0).get("type"));
        Map<String, String> full = reports.get(1);
        assertEquals("complaint", full.get("kind"));
        assertEquals("B1", full.get("lineNumber"));
        assertEquals("司机不等乘客坐稳就开车", full.get("content"));
        assertEquals(PHONE, full.get("contact"));
    }

    @Test
    public void alipayGetsOrderAndStaysUnpaidUnlessTheTestPays() {
        loginBySms(PHONE, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlipayActivity.class)
                .putExtra(AlipayActivity.ORDER_NO_KEY, "A1001")
                .putExtra(AlipayActivity.SUBJECT_KEY, "定制公交车票")
                .putExtra(AlipayActivity.BODY_KEY, "1张");
        AlipayActivity pay = Robolectric.buildActivity(AlipayActivity.class, intent).setup().get();
        assertEquals("定制公交车票", text(pay, R.id.tv_subject));
        assertEquals("1张", text(pay, R.id.tv_body));
        assertTrue(SpUtils.getInt("user_id", 0) > 0);
        // With the PayTask flag at its default, the payment stays unpaid, and the page reports it
        // as a user cancellation.
        click(pay, R.id.btn_pay);
        assertEquals("支付未完成：用户中途取消", text(pay, R.id.tv_pay_status));
        try {
            PayTask.setPaidForTest(true);
            click(pay, R.id.btn_pay);
            assertEquals("支付成功", text(pay, R.id.tv_pay_status));
        } finally {
            PayTask.setPaidForTest(false);
        }
    }
}
