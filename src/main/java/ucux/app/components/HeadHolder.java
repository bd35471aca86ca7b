/*
 * Holds an avatar image and a name label plus the user id, group id and scan type they stand for,
 * and acts as their click listener. prepareHeadClickListener binds this object to whichever of the
 * two views is set; a click then opens the contact detail screen or, for user id 0, shows a toast.
 */
package ucux.app.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ucux.app.App;
import ucux.app.biz.ContactsBiz;
import ucux.app.utils.AppUtil;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.contact.detail.DetailType;

/**
 * 负责处理HeadClick事件相关逻辑
 */
public class HeadHolder implements View.OnClickListener {

    public ImageView headImage;
    public TextView headName;

    public long UID;
    public long GID = 0;
    public DetailType scanType = DetailType.USER;

    protected void prepareHeadClickListener() {
        if (headImage != null)
            headImage.setOnClickListener(this);
        if (headName != null)
            headName.setOnClickListener(this);
    }

    /**
     * Replaces the default handler on both views, so onClick here no longer runs for them.
     */
    public void setHeadClickListener(View.OnClickListener clickListener) {
        if (headImage != null)
            headImage.setOnClickListener(clickListener);
        if (headName != null)
            headName.setOnClickListener(clickListener);
    }

    public void setUID(long uID) {
        UID = uID;
    }

    public void setGID( long gID) {
        GID = gID;
    }

    protected boolean canSeeDetail() {
        return ContactsBiz.canSeeUserDetail(UID, GID);
    }

    /**
     * Always false here, so onClick never consults canSeeDetail unless a subclass overrides this.
     */
    protected boolean isCheckAuth() {
        return false;
    }

    public void setDetailScanType(DetailType scanType) {
        this.scanType = scanType;
    }

    @Override
    public void onClick(View v) {
        try {
            if (!isCheckAuth() || canSeeDetail()) {
                if (UID == 0) {
                    AppUtil.showTostMsg(v.getContext(), String.format("该用户暂未开通%s(短信用户).", App.instance().getPfConfigs().getAppLiteName()));
                } else {
                    ContactDetailMgr.runContactDetailActivity(v.getContext(), GID, UID, scanType);
                }
            }
        } catch (Exception e) {
            // Any failure, including one from launching the detail screen, is shown to the user
            // instead of leaving the click handler.
            AppUtil.showExceptionMsg(v.getContext(), e);
        }
    }

}
