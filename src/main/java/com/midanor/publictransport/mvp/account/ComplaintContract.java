/*
 * Declares the view callbacks and abstract presenter for complaints: one call sends only a
 * complaint type, the other a type with line number, content and contact; ComplaintPresenter
 * implements it.
 */
package com.midanor.publictransport.mvp.account;

import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface ComplaintContract {
    interface ComplaintView extends BaseView {

        void setLoading(boolean loading);

        void close();

        void showSuccess();

    }

    abstract class BaseComplaintPresenter extends BasePresenter {

        abstract void submitComplaintType(String type);

        abstract void submitComplaint(String type, String lineNumber, String content, String contact);

     }

}
