/*
 * Lets the user edit the nickname. The field starts with the value stored in SpUtils under
 * "user_nickname", and the header's save button hands the trimmed text to NicknamePresenter. The
 * presenter then drives the progress dialog through setLoading and closes the page through close.
 */
package com.midanor.publictransport.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.mvp.account.NicknameContract;
import com.midanor.publictransport.mvp.account.NicknamePresenter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.utils.SpUtils;

/**
 * Edits the nickname (NicknamePresenter); the profile page reloads it when shown again.
 */
@Route(path = "/user/changenickname")
public class ChangeNicknameActivity extends BaseMvpActivity implements NicknameContract.NicknameView {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_headerRight)
    TextView mTvHeaderRight;
    @BindView(R.id.et_nickname)
    EditText mEtNickname;

    @Override
    protected BasePresenter initPresenter() {
        return new NicknamePresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_change_nickname;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.account_nickname_title);
        mTvHeaderRight.setVisibility(View.VISIBLE);
        mTvHeaderRight.setText(R.string.account_save);
        // The empty default leaves the field blank when no nickname has been stored.
        mEtNickname.setText(SpUtils.getString("user_nickname", ""));
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mTvHeaderRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_headerRight:
                ((NicknamePresenter) mPresenter).updateNickname(mEtNickname.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void close() {
        finish();
    }
}
