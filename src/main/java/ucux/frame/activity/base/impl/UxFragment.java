/*
 * Base fragment that adds skin registration, subscription handling and request loading and error
 * display on top of CacheViewFragment. onAttach creates a SkinFragmentImpl and takes the loading
 * view from the host. onDestroyView unregisters skinned views unless the view is cached, and
 * onDetach releases the skin delegate and notifies the subscription delegate. The startActivity
 * helpers build an Intent for a class, launch it, then run AppUtil.startActivityAnim on the host
 * activity.
 */
package ucux.frame.activity.base.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ms.widget.CacheViewFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ucux.frame.activity.base.BaseActivity;
import ucux.frame.activity.base.BaseView;
import ucux.frame.activity.base.BaseViewImpl;
import ucux.frame.util.AppUtil;

/**
 * @描述 项目中碎片界面的基类
 */
public abstract class UxFragment extends CacheViewFragment implements IBaseFragment, BaseView{

    BaseView mBaseView;

    ISkinFragment mSkinDelegate;

    ISubscription mSubsDelegate;

    @Override
    public ISubscription getSubsDelegate() {
        // Created on first use, so onDetach only notifies it when something has asked for it.
        if (mSubsDelegate == null)
            mSubsDelegate = SubscriptionImpl.newInstance();

        return mSubsDelegate;
    }

    public BaseView getBaseView() {
        // Reached when the host is neither a BaseView nor a BaseActivity, or when called before
        // onAttach; a fresh BaseViewImpl is then built on this fragment's context.
        if (mBaseView == null)
            mBaseView = new BaseViewImpl(getContext());

        return mBaseView;
    }

    @Override
    public void showRequestLoading(@NotNull String msg) {
        getBaseView().showRequestLoading(msg);
    }

    @Override
    public void hideRequestLoading() {
        getBaseView().hideRequestLoading();
    }

    @Override
    public void showRequestError(@Nullable Throwable error) {
        getBaseView().showRequestError(error);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //fragment和activity的交互
        mSkinDelegate = SkinFragmentImpl.newInstance();
        mSkinDelegate.onFragmentAttach(context);
        // A host that is itself a BaseView is preferred over a BaseActivity's own view; for any
        // other host mBaseView keeps whatever it held.
        if(context instanceof BaseView){
            mBaseView = (BaseView) context;
        }
        else if(context instanceof BaseActivity){
            mBaseView = ((BaseActivity)context).getBaseView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mSkinDelegate.onFragmentDetach();
        mSkinDelegate = null;

        if(mSubsDelegate != null)
            mSubsDelegate.onSubscriptionDetach();
    }



    @Override
    public void onDestroyView() {

        // A cached view is kept for reuse, so its skinned views stay registered.
        if(!isCacheView()) {
            mSkinDelegate.onFragmentDestroyView(getView());
        }
        super.onDestroyView();
    }

    @Override
    public ISkinFragment getSkinDelegate() {
        return mSkinDelegate;
    }


    protected void startActivity(Class cls) {
        Intent it = new Intent(getActivity(), cls);
        startActivity(it);
        AppUtil.startActivityAnim(getActivity());
    }

    protected void startActivity(Class cls, int requestCode) {
        Intent it = new Intent(getActivity(), cls);
        startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(getActivity());
    }

    protected void startActivity(Class cls, Bundle bundle) {
        Intent it = new Intent(getActivity(), cls);
        // Extras from the bundle are copied onto the Intent before launch.
        it.putExtras(bundle);
        startActivity(it);
        AppUtil.startActivityAnim(getActivity());
    }

    protected void startActivity(Class cls, Bundle bundle, int requestCode) {
        Intent it = new Intent(getActivity(), cls);
        it.putExtras(bundle);
        startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(getActivity());
    }


}
