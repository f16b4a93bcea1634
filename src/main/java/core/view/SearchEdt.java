/*
 * Search box built from an inflated layout: an EditText and a clear button inside a container that
 * is shown only while there is text. The keyboard's search action sends the typed text to the
 * SearchListener set by the caller; other editor actions are only logged.
 */
package core.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zxg.common.R;

public class SearchEdt extends LinearLayout implements TextView.OnEditorActionListener {
    private EditText et_search;
    private Button btn_clear_search_text;
    private LinearLayout layout_clear_search_text;

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    SearchListener searchListener;
    public SearchEdt(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates the layout into this LinearLayout itself, so the findViewById lookups that
        // follow must come after it.
        inflate(context, R.layout.search_editext, this);
        et_search=(EditText)findViewById(R.id.et_search);
        btn_clear_search_text=(Button)findViewById(R.id.btn_clear_search_text);
        layout_clear_search_text=(LinearLayout)findViewById(R.id.layout_clear_search_text);
        et_search.setOnEditorActionListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These listeners are attached in onFinishInflate, which runs when this view is inflated
        // from XML; a SearchEdt built in code would not get the clear-button behaviour.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear container while the box holds any text and hides it when empty,
                // including after setText("").
                if(et_search.getText().length()>0)
                {
                    layout_clear_search_text.setVisibility(View.VISIBLE);
                }else
                {
                    layout_clear_search_text.setVisibility(View.GONE);
                }
            }
        });
        btn_clear_search_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher, which hides the container as well.
                et_search.setText("");
                layout_clear_search_text.setVisibility(View.GONE);
            }
        });
    }

    public String getText()
    {
        // Returns the text with leading and trailing whitespace removed, while onSearch receives
        // it untrimmed.
        return et_search.getText().toString().trim();
    }
    public void setHint(String hit)
    {
        et_search.setHint(hit);
    }

    public EditText getEt_search() {
        return et_search;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only IME_ACTION_SEARCH reaches the listener, and only when one is set.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NONE:
                Log.e("SearchEdt", "IME_ACTION_NONE");
                break;
            case EditorInfo.IME_ACTION_GO:
                Log.e("SearchEdt", "IME_ACTION_GO");

                break;
            case EditorInfo.IME_ACTION_SEARCH:
                Log.e("SearchEdt", "IME_ACTION_SEARCH");
                if (searchListener!=null)
                searchListener.onSearch(v.getText().toString());

                break;
            case EditorInfo.IME_ACTION_SEND:
                Log.e("SearchEdt", "IME_ACTION_SEND");

                break;
            case EditorInfo.IME_ACTION_PREVIOUS:
                Log.e("SearchEdt", "IME_ACTION_PREVIOUS");

                break;
            case EditorInfo.IME_ACTION_DONE:
                Log.e("SearchEdt", "IME_ACTION_DONE");

                break;
            case EditorInfo.IME_ACTION_NEXT:
                Log.e("SearchEdt", "IME_ACTION_NEXT");

                break;
            case EditorInfo.IME_ACTION_UNSPECIFIED:
                Log.e("SearchEdt", "IME_ACTION_UNSPECIFIED");
                break;

        }
        // Returning true marks every editor action as handled, so TextView skips its own handling,
        // such as moving focus on next or closing the keyboard on done.
        return true;
    }

    /**
     * Callback for the search action; receives the box's text as typed.
     */
    public interface SearchListener
    {
        public void onSearch(String searchKeyword);
    }
}
