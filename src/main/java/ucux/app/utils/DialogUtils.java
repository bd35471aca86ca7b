/*
 * Shows a cancelable dialog that lists MemberSearch entries so the user can pick one identity.
 * ChoiceAdapter turns each entry into a row with name, class, school and a registration state.
 * Tapping a row first dismisses the dialog, then passes the tap to the caller's listener. The
 * cancel view only dismisses. The dialog is returned already showing.
 */
package ucux.app.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ms.widget.QuickAdapter;

import ucux.app.R;
import ucux.entity.relation.contact.MemberSearch;

public class DialogUtils {
    /**
     * 显示用户选择身份对话框
     */
    public static Dialog showIdentityChoiceDialog(final Context context, List<MemberSearch> memberList, final AdapterView.OnItemClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View showView = View.inflate(context, R.layout.layout_choose_identity, null);
        final ListView listView = (ListView) showView.findViewById(R.id.list_view);
        // The caller's list is handed straight to the adapter, and row positions given to the
        // listener are indexes into that list.
        listView.setAdapter(new ChoiceAdapter(context, memberList));
        builder.setView(showView);
        final Dialog dialog = builder.create();
        // Back and an outside touch can both close the dialog, and neither path calls the caller's
        // listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback, so the caller's listener runs with
                // the dialog already closing. The listener must be non-null, or the tap throws
                // after the dismissal.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                listener.onItemClick(parent, view, position, id);
            }
        });
        dialog.show();
        showView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Adapter over MemberSearch rows; each position binds mDatas.get(position) into one inflated
     * item view.
     */
    public static class ChoiceAdapter extends QuickAdapter<MemberSearch, ChoiceAdapter.ViewHolder> {

        public ChoiceAdapter(Context context) {
            super(context);
        }

        public ChoiceAdapter(Context context, List<MemberSearch> datas) {
            super(context, datas);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item layout is inflated without a parent, so the row's own layout parameters
            // come from the list when it is attached.
            return new ViewHolder(View.inflate(mContext, R.layout.adapter_item_identity, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindValue(mDatas.get(position));
        }

        public class ViewHolder extends QuickAdapter.ViewHolder {

            private TextView mTvName;
            private TextView mTvClass;
            private TextView mTvSchool;
            private TextView mTvState;

            public ViewHolder(View itemView) {
                super(itemView);
                mTvName = (TextView) itemView.findViewById(R.id.tv_name);
                mTvClass = (TextView) itemView.findViewById(R.id.tv_class);
                mTvSchool = (TextView) itemView.findViewById(R.id.tv_school);
                mTvState = (TextView) itemView.findViewById(R.id.tv_state);
            }

            public void bindValue(MemberSearch identity) {
                setText(mTvName, identity.MName);
                setText(mTvClass, identity.GName);
                setText(mTvSchool, identity.PGName);
                // The state colour depends on UID: a positive UID gives gray text, while zero or a
                // negative value gives the primary colour. For example, UID 0 gives the primary
                // colour.
                if (identity.UID > 0) {
                    mTvState.setText("已注册");
                    mTvState.setTextColor(mTvState.getContext().getResources().getColor(R.color.gray_text));
                } else {
                    mTvState.setText("未注册");
                    mTvState.setTextColor(mTvState.getContext().getResources().getColor(R.color.colorPrimary));
                }

                // The label is set again here after the branch above, so a positive UID finally
                // shows "已激活" and anything else "未激活". The colour chosen above is kept.
                mTvState.setText(identity.UID > 0 ? "已激活" : "未激活");
            }

            /**
             * An empty or null value makes the view INVISIBLE rather than GONE, so it still takes
             * its space and rows keep the same layout. The old text stays in the hidden view.
             */
            private void setText(TextView textView, String text) {
                if (!TextUtils.isEmpty(text)) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(text);
                } else {
                    textView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
