/*
 * Lets the user pick phone contacts from the UserBook list returned by
 * ContactBookBiz.getUserBooks, shown through MobileContactsAdapter. When the "extra_boolean" extra
 * is false, tapping a row returns that UserBook as "extra_data" and closes the screen. When it is
 * true, rows show checkboxes and taps toggle them. The adapter keeps the checked books in
 * selectBooks, and the header button returns that list as JSON under "extra_data".
 * MobileContactCursorAdapter is a separate adapter over the system phone-number rows; it formats
 * names with numbers and can filter rows by a text constraint.
 */
package ucux.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovio.integration.converter.FastJsonKt;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.ContactBookBiz;
import ucux.app.utils.AppUtil;
import ucux.entity.relation.user.UserBook;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.lib.UxException;

public class PhoneContactListActivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener {
    ListView mListView;
    TextView emptyView;
    TextView rightTextView;
    MobileContactsAdapter adapter;
    FrameLayout contentLayout;
    /**
     * Single or multiple selection, read from "extra_boolean". The adapter's getView also reads it
     * when building rows.
     */
    boolean multyChoice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview_moretext);
            applyThemeColorStatusBar();

            findViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {
        // The mode must be read before the adapter is created, so that it is set before any rows
        // are built.
        multyChoice = getIntent().getBooleanExtra("extra_boolean", false);

        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("手机通讯录");
        mListView = (ListView) findViewById(ucux.live.R.id.listView);
        emptyView = (TextView) findViewById(R.id.empty_view);
        rightTextView = (TextView) findViewById(R.id.navMore);
        rightTextView.setText("完成");
        rightTextView.setOnClickListener(this);

        adapter = new MobileContactsAdapter(this, ContactBookBiz.getUserBooks());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        // The confirm button only applies to multiple selection, so it is hidden otherwise.
        if (multyChoice) {
            rightTextView.setVisibility(View.VISIBLE);
        } else {
            rightTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.bl.R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                onCommitClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onCommitClick() {
        // An empty selection shows a prompt and keeps the screen open.
        if (adapter.getSelectBooks() == null
                || adapter.getSelectBooks().size() == 0) {
            AppUtil.showTostMsg(this, "请选择你要邀请的人");
            return;
        } else {
            Intent it = new Intent();
            // The selected books are sent as a single JSON string rather than as a list extra.
            it.putExtra("extra_data", FastJsonKt.toJson(adapter.getSelectBooks()));
            setResult(RESULT_OK, it);

            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Positions include any header rows, so they are shifted to adapter indexes. For
            // example, with one header, position 0 is the header and is ignored, and position 3
            // maps to book 2.
            int index = position - mListView.getHeaderViewsCount();
            if (index < 0 || index > adapter.getCount() - 1) {
                return;
            }

            if (multyChoice) {
                MobileContactsAdapter.ViewHolder holder = (MobileContactsAdapter.ViewHolder) view.getTag();
                // Toggling the row's checkbox fires the adapter's onCheckedChanged, which adds the
                // book to selectBooks or removes it. The book's own flag is then set to match, so
                // rebinding a recycled row restores the state.
                holder.cbCheck.setChecked(!holder.cbCheck.isChecked());
                UserBook userBook = (UserBook) adapter.getItem(index);
                userBook.setIsSelected(holder.cbCheck.isChecked());
            } else {
                UserBook userBook = (UserBook) adapter.getItem(index);
                Intent it = new Intent();
                // In single mode the tapped book itself is returned and the screen closes at once.
                it.putExtra("extra_data", userBook);
                setResult(RESULT_OK, it);
                finish();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    public class MobileContactCursorAdapter extends CursorAdapter implements View.OnClickListener {

        /**
         * Cursor and context are given at construction. The column indexes are looked up again on
         * each bindView.
         */
        Cursor _cursor;
        Context context;
        int nameIndex;
        int numberIndex;

        public MobileContactCursorAdapter(Context context, Cursor c) {
            super(context, c);
            this.context = context;
            _cursor = c;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Each row is a single TextView that also handles its own clicks.
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.share_adapter_single_text, null);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            try {
                TextView tv = (TextView) view;

                // Both columns must exist in the cursor. A missing one throws, and the empty catch
                // then leaves the row's text unchanged.
                numberIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                nameIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                String name = cursor.getString(nameIndex);
                String pho = cursor.getString(numberIndex);

                // A row shows the name alone when there is no number. Otherwise %S upper-cases
                // both parts, so "Ann" with "555" shows "ANN(555)".
                String text = name;
                if (!TextUtils.isEmpty(pho)) {
                    text = String.format("%S(%S)", name, pho);
                }
                tv.setText(text);
                // The raw number is kept on the view for onClick to read.
                tv.setTag(R.id.tag_data, pho);
            } catch (Exception e) {
            }
        }

        @Override
        public void onClick(View v) {
            // Each failed check throws a UxException whose message becomes a toast. A TextView row
            // that holds a non-empty number passes every check.
            try {
                if (!(v instanceof TextView)) {
                    throw new UxException("UI 错误");
                }

                Object data = v.getTag(R.id.tag_data);
                if (data == null) {
                    throw new UxException("该联系人还无电话号码");
                }
                String phoNum = (String) data;
                if (TextUtils.isEmpty(phoNum)) {
                    throw new UxException("该联系人还无电话号码");
                }
            } catch (Exception e) {
                AppUtil.showTostMsg(v.getContext(), e);
            }
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            Cursor _cursor = null;
            try {
                // With no constraint, the query returns all phone rows with the projection from
                // ContactBookBiz.
                if (constraint == null) {
                    _cursor = UXApp.instance().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactBookBiz.getPhoContactPros(), null, null, null);

                } else {
                    // A constraint is upper-cased and wrapped for a substring match, so "ab"
                    // becomes "%AB%". The same pattern is tested against the number with dashes
                    // and spaces stripped, and against the upper-cased display name.
                    String pattern = "%" + constraint.toString().toUpperCase() + "%";
                    // one argument for the number match, one for the name match
                    String[] to = {pattern, pattern};
                    String where = "REPLACE(REPLACE(data1,'-',''),' ','') LIKE ?"
                            + "OR UPPER(display_name) LIKE ?";
                    _cursor = UXApp.instance().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactBookBiz.getPhoContactPros(), where, to, null);
                }
            } catch (Exception subEx) {
            }
            // Any query failure is swallowed and leaves the returned cursor null.
            return _cursor;
        }
    }

    public class MobileContactsAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
        Context context;
        List<UserBook> userBooks;
        /**
         * Books currently checked. The list is filled only through onCheckedChanged, which is
         * registered only in multiple mode.
         */
        List<UserBook> selectBooks;
        int nameIndex;
        int numberIndex;

        public MobileContactsAdapter(Context context, List<UserBook> userAddressBooks) {
            this.context = context;
            userBooks = userAddressBooks;
            selectBooks = new ArrayList<>();
        }

        public List<UserBook> getSelectBooks() {
            return selectBooks;
        }

        /**
         * Replaces the list that onCheckedChanged edits and getSelectBooks returns.
         */
        public void setSelectBooks(List<UserBook> selectBooks) {
            this.selectBooks = selectBooks;
        }

        @Override
        public int getCount() {
            return userBooks.size();
        }

        @Override
        public Object getItem(int position) {
            return userBooks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhoneContactListActivity.MobileContactsAdapter.ViewHolder holder;
            // A new row is inflated only when no recycled view is offered, and its holder is
            // stored in the view tag for reuse. In single mode the checkbox is hidden and gets no
            // listener.
            if (convertView == null) {
                holder = new PhoneContactListActivity.MobileContactsAdapter.ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_phone_contact_list, null);
                holder.bindViews(convertView);

                if (multyChoice) {
                    holder.cbCheck.setOnCheckedChangeListener(this);
                    holder.cbCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.cbCheck.setVisibility(View.GONE);
                }

                convertView.setTag(holder);
            } else {
                holder = (PhoneContactListActivity.MobileContactsAdapter.ViewHolder) convertView.getTag();
            }

            // Binding runs for fresh and recycled rows alike, so every field comes from the
            // current book.
            holder.bindValue(userBooks.get(position));
            return convertView;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                // The UserBook comes from the checkbox tag set in bindValue. Removing a book
                // relies on UserBook equality, and a book already selected is not added again.
                UserBook userBook = (UserBook) buttonView.getTag();
                if (isChecked) {
                    if (!selectBooks.contains(userBook)) {
                        selectBooks.add(userBook);
                    }
                } else {
                    selectBooks.remove(userBook);
                }
            } catch (Exception ex) {

            }
        }

        private class ViewHolder {
            public TextView tvName;
            public TextView tvTel;
            public CheckBox cbCheck;

            public void bindViews(View view) {
                tvName = (TextView) view.findViewById(R.id.tv_name);
                tvTel = (TextView) view.findViewById(R.id.tv_tel);
                cbCheck = (CheckBox) view.findViewById(R.id.rb_check);
            }

            public void bindValue(UserBook userBook) {
                tvName.setText(userBook.getName());
                tvTel.setText(userBook.getTel());
                // The tag is set before setChecked because a state change fires onCheckedChanged,
                // which reads the book from this tag. In the reverse order, a recycled checkbox
                // would update the previous row's book.
                cbCheck.setTag(userBook);
                // Checking from the book's own flag also keeps selectBooks in step whenever the
                // checkbox state changes.
                cbCheck.setChecked(userBook.isIsSelected());
            }
        }
    }
}
