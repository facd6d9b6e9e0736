/*
 * Subject bean extended with a mail timestamp and a read flag, both filled in while parsing.
 */
package com.android.app.bean;

import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.helper.IAppParserHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;

/**邮件bean
 */
public class MailBean extends SubjectBean {

    private long mailTime;  //邮件时间
    private boolean mailRead;   //是否已读
    @Override
    public AbsBean parse(Object data) {
        // Base parsing runs first, then parseDefault, then the mail fields; the cast throws
        // ClassCastException if the helper is not an IAppParserHelper.
        super.parse(data);
        IAppParserHelper mParseHelper = (IAppParserHelper) getParserHelper(data);
        parseDefault(mParseHelper);
        mailTime = mParseHelper.getMailTime();
        mailRead = mParseHelper.getMailRead();
        return this;
    }

    @Override
    public long getMailTime() {
        return mailTime;
    }

    public void setMailTime(long mailTime) {
        this.mailTime = mailTime;
    }

    public boolean isMailRead() {
        return mailRead;
    }

    public void setMailRead(boolean mailRead) {
        this.mailRead = mailRead;
    }
}
