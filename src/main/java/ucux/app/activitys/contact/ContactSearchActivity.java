/*
 * Search screen that puts a ContactSearchFragment into the base activity's content container. When
 * the search button is tapped, it hands the typed keyword to the fragment.
 */
package ucux.app.activitys.contact;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.fenrovio.android.util.Util_deviceKt;

import ucux.frame.util.AppUtil;
import ucux.live.activity.base.BaseSearchActivity;

public class ContactSearchActivity extends BaseSearchActivity implements View.OnClickListener {

	ContactSearchFragment mFragment;

	/**
	 * Holds the last keyword that was searched, so pressing search again with the same text does
	 * nothing.
	 */
	String lastKeyword = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			initViews();
		} catch (Exception e){
			e.printStackTrace();
			AppUtil.onActivityLoadError(this, e);
		}
	}

	private void initViews(){
		mFragment = new ContactSearchFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(contentId, mFragment);
		ft.commit();

		navInput.setHint("请输入名称或电话号码");
		navSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String keyword = navInput.getText().toString();
		if (TextUtils.isEmpty(keyword) || keyword.equals(lastKeyword)){
			return;
		}

		lastKeyword = keyword;
		Util_deviceKt.hideSoftInput(this);
		mFragment.doSearch(keyword);
	}
}
