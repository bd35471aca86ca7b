package ucux.app.v4.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * Hosts one fragment at a time in the container given by getContainerViewId, with each fragment
 * class tagged by its class name.
 */
public abstract class BackStackActivity extends BaseActivityWithSkin {

    protected abstract int getContainerViewId();

    public void applyFragment(Class<? extends Fragment> fragClazz, Bundle args){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // The current fragment is looked up before anything is added, so it is the previously
        // shown one, which may be the very instance being applied again.
        Fragment curFrag = fm.findFragmentById(getContainerViewId());
        // Each class is tagged by its name, so only one instance of each fragment class is ever
        // added. A second apply of the same class re-attaches that instance and ignores the new
        // args.
        Fragment fragment = fm.findFragmentByTag(fragClazz.getName());
        if (fragment == null){
            fragment = Fragment.instantiate(this, fragClazz.getName(), args);
            transaction.add(getContainerViewId(), fragment, fragClazz.getName());
        } else {
            transaction.attach(fragment);
        }

        // The first fragment is not put on the back stack, so pressing back from it leaves the
        // activity instead of showing an empty container.
        if(curFrag != null && curFrag != fragment){
            // Detach keeps the fragment in the manager but drops its view, so the tag lookup can
            // find it again and attach it later.
            transaction.detach(curFrag);
            //将fragment的渲染过程添加进返回栈，这样就可以回退到上一个fragment了
            transaction.addToBackStack(null);
        }

        // commit is asynchronous and throws if it is called after the activity state has been
        // saved.
        transaction.commit();
    }

}
