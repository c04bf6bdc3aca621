/*
 * Declares form submission: the presenter sends field values, with or without a list of image
 * strings, and the view can enable or disable submitting and refresh itself.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

import java.util.ArrayList;
import java.util.HashMap;

public interface FormContract {
    abstract class FormContractPresenter extends BasePresenter{
        abstract void submitForm(HashMap<String, String> params);
        abstract void submitForm(HashMap<String, String> params, ArrayList<String> images);
    }

    interface FormContractView extends BaseView{
        void setSubmitEnabled(boolean enabled);
        void refresh();
    }
}
