// Stand-in for com.mobisys.android.autocompleteview.AutoCompleteView (mobisystech's AutoCompleteView
// library, the app's modified copy; not served by any registry): an AutoCompleteTextView that, a
// short pause after the user types, runs its own HTTP GET to the given URL with the typed text
// appended (URL-encoded), hands the response body to the parser, shows the parsed items in its
// drop-down (row layout filled by the item binder) and reports the picked item to the selection
// listener. Only the members the app calls.
package com.mobisys.android.autocompleteview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AutoCompleteView extends AutoCompleteTextView {
    private static final int MESSAGE_TEXT_CHANGED = 100;
    private static final int AUTOCOMPLETE_DELAY = 750;
    private static final int TIMEOUT = 15000;

    private String autocompleteUrl;
    private String modelClassName;
    private int layoutId;
    private AutoCompleteResponseParser parser;
    private AutoCompleteItemBinder binder;
    private AutoCompleteItemSelectionListener listener;
    private final AutoCompleteAdapter adapter = new AutoCompleteAdapter();

    /** Runs the filtering a pause after the last key, so a request is not sent for every letter. */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AutoCompleteView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public interface AutoCompleteResponseParser {
        ArrayList<? extends Object> parseAutoCompleteResponse(String response);
    }

    public interface AutoCompleteItemSelectionListener {
        void onItemSelection(Object obj);
    }

    public interface AutoCompleteItemBinder {
        void bindItem(Object item, View row);
    }

    public AutoCompleteView(Context context) {
        super(context);
        init();
    }

    public AutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemSelection(adapter.getItem(position));
                }
            }
        });
    }

    /**
     * Sets where suggestions come from and how they are shown: the typed text is appended to
     * autocompleteUrl, the response body goes to parser, each row is rowLayout filled by binder.
     * modelClassName names the type the response is parsed into (kept as in the library; the
     * parser does the parsing).
     */
    public void setup(String modelClassName, String autocompleteUrl, int rowLayout,
                      AutoCompleteResponseParser parser, AutoCompleteItemBinder binder) {
        this.modelClassName = modelClassName;
        this.autocompleteUrl = autocompleteUrl;
        this.layoutId = rowLayout;
        this.parser = parser;
        this.binder = binder;
    }

    public void setSelectionListener(AutoCompleteItemSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        handler.removeMessages(MESSAGE_TEXT_CHANGED);
        handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_TEXT_CHANGED, keyCode, 0, text), AUTOCOMPLETE_DELAY);
    }

    /** GETs url + the encoded text and returns the body; runs on the filter's worker thread. */
    private static String fetch(String url, String text) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + URLEncoder.encode(text, "UTF-8")).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + connection.getURL());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private class AutoCompleteAdapter extends BaseAdapter implements Filterable {
        private List<Object> resultList = new ArrayList<Object>();

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public Object getItem(int position) {
            return resultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = getItem(position);
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(getContext()).inflate(
                        layoutId != 0 ? layoutId : android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            if (binder != null) {
                binder.bindItem(item, row);
            } else if (row instanceof TextView) {
                ((TextView) row).setText(String.valueOf(item));
            }
            return row;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    if (constraint == null || autocompleteUrl == null || parser == null) {
                        return results;
                    }
                    ArrayList<?> items;
                    try {
                        items = parser.parseAutoCompleteResponse(fetch(autocompleteUrl, constraint.toString()));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return results;
                    }
                    if (items != null) {
                        results.values = new ArrayList<Object>(items);
                        results.count = items.size();
                    }
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    if (results != null && results.count > 0) {
                        resultList = (List<Object>) results.values;
                        notifyDataSetChanged();
                    } else {
                        resultList = new ArrayList<Object>();
                        notifyDataSetInvalidated();
                    }
                }

                /** The picked item's text is set by the selection listener, not by toString(). */
                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    return getText();
                }
            };
        }
    }
}
