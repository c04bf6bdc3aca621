/*
 * Displays the profile by reading it from SpUtils under the keys user_nickname, user_birthday,
 * user_mobile, user_sex and user_icon_path. PersonalPresenter loads and changes the profile, then
 * calls back showUserInfo, showGenderSaved, showBirthdaySaved, showPositions and showLoading.
 * initView first draws the saved values and the cached positions, and onResume then asks for fresh
 * ones, so changes made on the nickname page appear on return. Gender and birthday come from
 * dialogs. The avatar is picked through ACTION_GET_CONTENT and copied into the cache before
 * upload. A new position takes the current location from CityManager.
 */
package com.midanor.publictransport.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.CommonPositionInfo;
import com.midanor.publictransport.manager.CityManager;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.account.CommonPositionContract;
import com.midanor.publictransport.mvp.account.PersonalPresenter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.utils.ImageLoader;
import com.midanor.publictransport.utils.Logger;
import com.midanor.publictransport.utils.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The profile (个人中心, PersonalPresenter): avatar, nickname, phone, gender, birthday and the
 * common positions.
 */
@Route(path = "/user/personalinformation")
public class PersonalInformationActivity extends BaseMvpActivity implements CommonPositionContract.View2 {

    /**
     * Request code that lets onActivityResult recognise the avatar pick.
     */
    private static final int REQUEST_AVATAR = 201;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.tv_mobile)
    TextView mTvMobile;
    @BindView(R.id.tv_gender)
    TextView mTvGender;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.ll_positions)
    LinearLayout mLlPositions;
    @BindView(R.id.tv_add_position)
    TextView mTvAddPosition;

    @Override
    protected BasePresenter initPresenter() {
        return new PersonalPresenter(this);
    }

    /**
     * The cast holds because initPresenter always returns a PersonalPresenter.
     */
    private PersonalPresenter presenter() {
        return (PersonalPresenter) mPresenter;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_personal_information;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.account_personal_title);
        // Shows the saved profile at once, so the page is filled before the reload started in
        // onResume answers.
        showUserInfo();
        // Cached positions appear first; loadCommonPositions in onResume later replaces them
        // through showPositions.
        presenter().loadCachedCommonPositions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after initView and again on every return, so the profile and positions are
        // requested each time the page comes back.
        presenter().loadUserInfo();
        presenter().loadCommonPositions();
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mIvAvatar.setOnClickListener(this);
        mTvNickname.setOnClickListener(this);
        mTvGender.setOnClickListener(this);
        mTvBirthday.setOnClickListener(this);
        mTvAddPosition.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the views registered in initOnClick reach this switch; any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_avatar:
                // Any image picker can answer with a content Uri; the result arrives in
                // onActivityResult under REQUEST_AVATAR.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_AVATAR);
                break;
            case R.id.tv_nickname:
                PageRouter.navigateToChangeNickname();
                break;
            case R.id.tv_gender:
                // changeGender receives the shown label itself, not a number: item 0 gives the
                // male label, item 1 the female one.
                final String[] sexes = {getString(R.string.account_male), getString(R.string.account_female)};
                new AlertDialog.Builder(this).setItems(sexes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter().changeGender(sexes[which]);
                    }
                }).show();
                break;
            case R.id.tv_birthday:
                // The picker opens on today's date, not on the saved birthday.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months count from 0, hence the +1: year 2000, month 0, day 5
                        // becomes "2000-01-05".
                        presenter().changeBirthday(String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, day));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tv_add_position:
                showAddPositionDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The current location becomes a common position of the chosen type (1 家, 2 公司, 3 其他).
     */
    private void showAddPositionDialog() {
        // Prefilled with the current address from CityManager; the user may rename it before
        // choosing a type.
        final EditText name = new EditText(this);
        name.setHint(R.string.account_hint_position_name);
        name.setText(CityManager.getInstance().getAddress());
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the button constant: positive gives 1, neutral gives 2, and negative or
                // any other value gives 3.
                int type = which == DialogInterface.BUTTON_POSITIVE ? 1 : which == DialogInterface.BUTTON_NEUTRAL ? 2 : 3;
                // The name is trimmed, and the coordinates are read when the button is tapped, not
                // when the dialog opened.
                presenter().addPosition(new CommonPositionInfo.ItemsBean(type, name.getText().toString().trim(),
                        CityManager.getInstance().getLocationLatitude(), CityManager.getInstance().getLocationLongitude()));
            }
        };
        new AlertDialog.Builder(this).setTitle(R.string.account_add_position).setView(name)
                .setPositiveButton(R.string.account_position_home, listener)
                .setNeutralButton(R.string.account_position_company, listener)
                .setNegativeButton(R.string.account_position_other, listener).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick and a result with no Uri all leave the avatar
        // untouched.
        if (requestCode != REQUEST_AVATAR || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The presenter recompresses the file in place: hand it a copy, not the user's picture.
        File file = new File(getCacheDir(), "avatar.jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            // Any failure, such as a Uri that cannot be opened or read, is logged and skips
            // changeAvatar, so a partial copy is never sent.
            Logger.e(e, "avatar not read");
            return;
        }
        // Reached only after the whole picture was copied.
        presenter().changeAvatar(file.getPath());
    }

    @Override
    public void showPositions(List<CommonPositionInfo.ItemsBean> infoList) {
        // Cleared first because this runs twice per visit, once with the cached list and once with
        // the fresh one.
        mLlPositions.removeAllViews();
        for (CommonPositionInfo.ItemsBean item : infoList) {
            TextView row = new TextView(this);
            // The padding is given in raw pixels, not dp.
            row.setPadding(0, 12, 0, 12);
            // Type 1 shows home and type 2 company; any other value shows other.
            int label = item.getType() == 1 ? R.string.account_position_home
                    : item.getType() == 2 ? R.string.account_position_company : R.string.account_position_other;
            row.setText(getString(label) + "：" + item.getName());
            mLlPositions.addView(row);
        }
    }

    @Override
    public void showLoading(boolean show) {
        // The presenter drives the shared progress dialog through this switch.
        if (show) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    /**
     * The profile was reloaded into SpUtils: show it.
     */
    @Override
    public void showUserInfo() {
        String unset = getString(R.string.account_unset);
        String nick = SpUtils.getString("user_nickname", "");
        String birthday = SpUtils.getString("user_birthday", "");
        // An empty nickname shows the unset label, while the mobile number is shown as saved, even
        // when empty.
        mTvNickname.setText(getString(R.string.account_nickname, nick.isEmpty() ? unset : nick));
        mTvMobile.setText(getString(R.string.account_mobile, SpUtils.getString("user_mobile", "")));
        // Reuses showGenderSaved so both paths format the gender the same way.
        showGenderSaved();
        mTvBirthday.setText(getString(R.string.account_birthday, birthday.isEmpty() ? unset : birthday));
        // The avatar comes from the saved icon path, with placeholder_icon as the placeholder.
        ImageLoader.loadImage(this, mIvAvatar, SpUtils.getString("user_icon_path", ""), R.drawable.placeholder_icon);
    }

    /**
     * Birthday saved.
     */
    @Override
    public void showBirthdaySaved() {
        // Unlike showUserInfo, an empty saved birthday is shown as empty, not as the unset label.
        mTvBirthday.setText(getString(R.string.account_birthday, SpUtils.getString("user_birthday", "")));
    }

    /**
     * Gender saved.
     */
    @Override
    public void showGenderSaved() {
        // 1 means male and 2 female; the default 0 and every other value show the unset label.
        int sex = SpUtils.getInt("user_sex", 0);
        mTvGender.setText(getString(R.string.account_gender, getString(sex == 1 ? R.string.account_male
                : sex == 2 ? R.string.account_female : R.string.account_unset)));
    }
}
