// Stand-in for com.miguelcatalan.materialsearchview.MaterialSearchView (Miguel Catalan's
// MaterialSearchView library, not served by any registry): a FrameLayout holding a search bar (a
// text field and a close button) that is hidden until showSearch(). Typing reports each change to
// the OnQueryTextListener; the keyboard's search/enter submits the query, and when the listener does
// not handle the submit (returns false) the search closes and its text is cleared, as in the library.
// Only the members the app calls.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialSearchView extends FrameLayout {
    private static final int ANIMATION_DURATION = 400;

    private final LinearLayout searchLayout;
    private final EditText searchSrcTextView;
    private boolean isSearchOpen;
    private OnQueryTextListener onQueryChangeListener;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The library inflates its own layout with a back arrow, a voice button and a suggestion
        // list; this stub builds only a text field and one close button in code.
        searchLayout = new LinearLayout(context);
        searchLayout.setOrientation(LinearLayout.HORIZONTAL);
        searchLayout.setGravity(Gravity.CENTER_VERTICAL);
        searchLayout.setBackgroundColor(0xFFFFFFFF);

        searchSrcTextView = new EditText(context);
        searchSrcTextView.setSingleLine(true);
        searchSrcTextView.setInputType(InputType.TYPE_CLASS_TEXT);
        searchSrcTextView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchSrcTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                onSubmitQuery();
                return true;
            }
        });
        searchSrcTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onQueryChangeListener != null) {
                    onQueryChangeListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchLayout.addView(searchSrcTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        ImageButton closeButton = new ImageButton(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setBackgroundColor(0);
        // The library splits this job between a back arrow that closes the search and a clear
        // button that empties the field.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the text first; on an empty field it closes the search.
                if (TextUtils.isEmpty(searchSrcTextView.getText())) {
                    closeSearch();
                } else {
                    searchSrcTextView.setText(null);
                }
            }
        });
        searchLayout.addView(closeButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        searchLayout.setVisibility(GONE);
        addView(searchLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void onSubmitQuery() {
        CharSequence query = searchSrcTextView.getText();
        if (query != null && TextUtils.getTrimmedLength(query) > 0) {
            if (onQueryChangeListener == null || !onQueryChangeListener.onQueryTextSubmit(query.toString())) {
                closeSearch();
                searchSrcTextView.setText(null);
            }
        }
    }

    public boolean isSearchOpen() {
        return isSearchOpen;
    }

    public void showSearch(boolean animate) {
        if (isSearchOpen()) {
            return;
        }
        searchSrcTextView.setText(null);
        searchSrcTextView.requestFocus();
        searchLayout.setVisibility(VISIBLE);
        // Only a fade is used here; the library uses a circular reveal where the platform supports
        // it.
        if (animate) {
            searchLayout.setAlpha(0f);
            searchLayout.animate().alpha(1f).setDuration(ANIMATION_DURATION);
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchSrcTextView, 0);
        }
        isSearchOpen = true;
    }

    public void closeSearch() {
        if (!isSearchOpen()) {
            return;
        }
        searchSrcTextView.setText(null);
        searchSrcTextView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchSrcTextView.getWindowToken(), 0);
        }
        searchLayout.setVisibility(GONE);
        isSearchOpen = false;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        onQueryChangeListener = listener;
    }

    public interface OnQueryTextListener {
        /** Returns true when the listener handled the query; false lets the view close the search. */
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }
}
