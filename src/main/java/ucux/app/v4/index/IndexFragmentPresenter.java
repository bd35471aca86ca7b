/*
 * Presenter for the index screen that picks the current organisation or social group, shows it in
 * the header and applies that group's skin. The chosen GID is kept through SkinBiz, where 0 means
 * no group, and every scene change writes it there before the skin is changed. The view is
 * optional: attach and onDetach set it, and each call to it checks for null first. Skin loading
 * runs through one Subscription field, so a new request cancels the one still pending.
 */
package ucux.app.v4.index;

import android.content.Context;
import android.util.Log;

import com.fenrovio.util.Util_collectionKt;
import com.fenrovio.util.Util_stringKt;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

import ucux.app.biz.SkinBiz;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.base.SkinPack;
import ucux.entity.relation.contact.Groups;
import ucux.frame.api.PublicApi;
import ucux.frame.db.DaoMaster;
import ucux.impl.ISingleLine;

public class IndexFragmentPresenter {

    Context mContext;
    Subscription skinLoadSubs;
    IndexFragmentView mView;

    public static IndexFragmentPresenter newInstance(Context context){
        return new IndexFragmentPresenter(context);
    }

    public IndexFragmentPresenter(Context context){
        mContext=context;

    }

    public void attach(IndexFragmentView view){
        mView=view;
    }

    public void onDetach(){
        mView=null;
    }


    /**
     * Restores the saved group if it is still found, otherwise falls back to the first queried
     * group; for example, with saved GID 0 and three groups, the first group is used and the
     * switch flag is shown.
     */
    void initGroupScene() {

        try {

            List<Groups> groupses = DaoMaster.INSTANCE.getGroupDao().queryOrganAndSocialGroups();
            boolean isShowFlag=false;
            long gid = SkinBiz.getCurrentChoiceGid(mContext);
            Groups groups = null;

            if (gid != 0) groups = DaoMaster.INSTANCE.getGroupDao().queryByGid(gid);

            if (!Util_collectionKt.isNullOrEmpty(groupses)) {
                // The flag is shown only when there is more than one group to switch between.
                if (groupses.size() > 1) isShowFlag = true;
                else isShowFlag = false;
                if (groups == null) groups = groupses.get(0);
            }

            if (groups != null) setGroupScene(groups, isShowFlag);
            else setNoneGroupScene();
        }catch (Exception e){
            e.printStackTrace();
            // Any database failure falls back to the no-group scene, which also resets the saved
            // GID to 0.
            setNoneGroupScene();
        }

    }

    boolean hasGroupIdentity(){
        List<Groups> groups = DaoMaster.INSTANCE.getGroupDao().queryOrganAndSocialGroups();
        return !Util_collectionKt.isNullOrEmpty(groups);
    }

    /**
     * Stores GID 0 so later calls to initGroupScene start without a saved choice, clears the
     * header and loads the default skin.
     */
    private void setNoneGroupScene() {
        SkinBiz.setCurrentChoiceGid(mContext,0L);
        if (mView != null) mView.setHeaderTitleAndFlagValue(null, false);
        SkinBiz.loadDefaultSkinPack(mContext);
    }

    public void setGroupScene(Groups groups,boolean isShowFlag){
        if(groups==null) {
            setNoneGroupScene();
            return;
        }

        long gid=groups.getGID();
        SkinBiz.setCurrentChoiceGid(mContext,gid);
        if (mView != null) mView.setHeaderTitleAndFlagValue(groups.getName(), isShowFlag);
        tryChangeSkinByGid(gid);

    }


    /**
     * With no groups or exactly one, it applies that scene directly with no dialog; only two or
     * more groups reach the choice dialog.
     */
    public void showMultiGroupSceneChoice(){

        List<Groups> groupses = DaoMaster.INSTANCE.getGroupDao().queryOrganAndSocialGroups();
        if(Util_collectionKt.isNullOrEmpty(groupses)) {
            setNoneGroupScene();
        } else if(groupses.size()==1){
            setGroupScene(groupses.get(0),false);
        } else {

            List<OrganNameWrapper> wrappers=new ArrayList<>(groupses.size());
            // Holds the longest group name, which is passed to the dialog; for names "A", "ABC"
            // and "XY" it ends as "ABC", and a tie keeps the earlier name.
            String longName="";

            for (Groups item:groupses){
                String name=item.getName();
                if(name.length()>longName.length())
                    longName=name;
                wrappers.add(new OrganNameWrapper(item));
            }

            if(mView!=null) mView.showMultiGroupSceneChoiceDialog(wrappers,longName);
        }
    }

    /**
     * Adapts a group to ISingleLine for the choice dialog, using the GID as the key and the name
     * as the title.
     */
    public class OrganNameWrapper implements ISingleLine {

        public Groups target;

        public OrganNameWrapper(Groups groups){
            target=groups;
        }
        @Override
        public long getPrimaryKey() {
            return target.getGID();
        }

        @Override
        public String getTitle() {
            return target.getName();
        }
    }

    public void tryChangeSkinByGid(long gid) {
        Log.d(IndexFragmentPresenter.class.getSimpleName(),"tryChangeSkinByGid:"+gid);
        // GID 0 is the no-group value, so the default skin is loaded without asking the server.
        if(gid==0) {
            SkinBiz.loadDefaultSkinPack(mContext);
            return;
        }

        // Cancelling the pending load stops a slower earlier reply from applying a skin after a
        // newer group was chosen.
        if(skinLoadSubs!=null && !skinLoadSubs.isUnsubscribed()){
            skinLoadSubs.unsubscribe();
        }

        skinLoadSubs= PublicApi.getSkinPackByGidApi(gid)
                .map(new Func1<SkinPack, SkinPack>() {
            @Override
            public SkinPack call(SkinPack skinPack) {
                if(skinPack!=null)
                    SkinBiz.saveEntity(skinPack);
                return skinPack;
            }
        }).compose(new ApiScheduler<SkinPack>())
                .subscribe(new Action1<SkinPack>() {
            @Override
            public void call(SkinPack skinPack) {
                Log.d(IndexFragmentPresenter.class.getSimpleName(),"call:"+skinPack);
                // A pack without a URL has no skin file to fetch, so the default skin is used just
                // as when no pack exists.
                if(skinPack==null || Util_stringKt.isNullOrEmpty(skinPack.getUrl()))
                    SkinBiz.loadDefaultSkinPack(mContext);
                else
                    SkinBiz.startLoadSkinFileAsync(mContext,skinPack);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors are only printed, so the skin that was already showing stays in place.
                throwable.printStackTrace();
            }
        });
    }

}
