package ucux.app.views.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A search bar: a text box and a search button that is enabled once something is typed. The
 * button's clicks go to the listener set with setOnSearchClickListener; the listener tells it by
 * getSearchBtnId().
 */
public class SearchView extends LinearLayout implements TextWatcher {

    private EditText editText;
    private Button button;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        editText = new EditText(context);
        editText.setId(android.R.id.inputArea);
        editText.setSingleLine(true);
        editText.setHint("搜索");
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        button = new Button(context);
        button.setId(android.R.id.button1);
        button.setText("搜索");
        button.setEnabled(false);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** The box's own watcher: the button is enabled once something is typed. */
    @Override
    public void afterTextChanged(Editable s) {
        button.setEnabled(s.toString().trim().length() > 0);
    }

    public void setOnSearchClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public int getSearchBtnId() {
        return button.getId();
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public EditText getEditText() {
        return editText;
    }

    public Button getButton() {
        return button;
    }
}
