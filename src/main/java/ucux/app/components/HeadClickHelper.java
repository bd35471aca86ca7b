/*
 * Binds click handling to avatar or name views through a chained builder: set uid, gid, scan type
 * and permission checking, then pass the views to target. Each click runs process, which may check
 * detail permission, then shows a toast for a user id of 0 or opens the contact detail screen.
 */
package ucux.app.components;

import android.view.View;

import ucux.app.App;
import ucux.app.biz.ContactsBiz;
import ucux.app.utils.AppUtil;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.contact.detail.DetailType;

public class HeadClickHelper {

    private long uid;

    private long gid = 0;

    private boolean isCheckAuth = false;

    private DetailType scanType = DetailType.USER;

    public HeadClickHelper uid(long uid) {
        this.uid = uid;
        return this;
    }

    public HeadClickHelper gid(long gid) {
        this.gid = gid;
        return this;
    }

    public HeadClickHelper scanType(DetailType scanType) {
        this.scanType = scanType;
        return this;
    }

    public HeadClickHelper checkAuth(boolean isCheckAuth) {
        this.isCheckAuth = isCheckAuth;
        return this;
    }

    /**
     * Each listener calls back into this same helper, so the fields are read at click time, and
     * changing uid or gid after target still affects later clicks. A null or empty array binds
     * nothing.
     */
    public void target(View... target) {
        if (target == null || target.length == 0) return;
        for (int i = 0; i < target.length; i++) {
            target[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vv) {
                    process(vv);
                }
            });
        }
    }


    private void process(final View vv) {
        try {
            // With checking off, the permission query is skipped; with it on and denied, the click
            // does nothing.
            if (!isCheckAuth || canSeeDetail()) {
                if (uid == 0) {
                    AppUtil.showTostMsg(vv.getContext(), String.format("该用户暂未开通%s(短信用户).", App.instance().getPfConfigs().getAppLiteName()));
                } else {
                    ContactDetailMgr.runContactDetailActivity(vv.getContext(), gid, uid, scanType);
                }
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(vv.getContext(), e);
        }
    }

    private boolean canSeeDetail() {
        return ContactsBiz.canSeeUserDetail(uid, gid);
    }

}
