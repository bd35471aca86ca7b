/*
 * Base for one step of a multi-step flow whose host activity supplies a shared title and next
 * button. On each resume the fragment writes its title, button text and click listener into them,
 * so the step currently showing owns the button. startNextStep asks the hosting BackStackActivity
 * to show the next step fragment.
 */
package ucux.app.v4.activitys.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ucux.app.v4.activitys.BackStackActivity;
import ucux.frame.activity.base.BaseCacheViewFragment;

/**
 * 分步页面中的一步：显示时把自己的标题和“下一步”按钮交给宿主界面，startNextStep 进入下一步。
 */
public abstract class StepFragment extends BaseCacheViewFragment {

    /**
     * 宿主界面提供标题和“下一步”按钮
     */
    public interface StepFragmentContainer {
        TextView getTitleTextView();

        TextView getNextActionView();
    }

    protected abstract String getTitleText();

    protected abstract String getNextButtonText();

    protected abstract View.OnClickListener getNextButtonListener();

    @Override
    public void onResume() {
        super.onResume();
        // Hosts without the container interface get no title or button update.
        if (getActivity() instanceof StepFragmentContainer) {
            StepFragmentContainer container = (StepFragmentContainer) getActivity();
            TextView title = container.getTitleTextView();
            if (title != null)
                title.setText(getTitleText());

            TextView next = container.getNextActionView();
            if (next != null) {
                String text = getNextButtonText();
                next.setText(text);
                next.setOnClickListener(getNextButtonListener());
                // Null or empty button text hides the button, for steps with no next action.
                next.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Casts the host directly, so the step must sit in a BackStackActivity.
     */
    protected void startNextStep(Class<? extends Fragment> fragClazz, Bundle args) {
        ((BackStackActivity) getActivity()).applyFragment(fragClazz, args);
    }
}
