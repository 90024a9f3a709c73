/*
 * Shows country names in a list with one text row per country. It keeps the list it receives by
 * reference, so when CountryPickerDialog filters that list in place and calls
 * notifyDataSetChanged, the shown rows change. Rows are reused through a ViewHolder kept in each
 * view's tag.
 */
package countrypicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.bridenex.community.R;

import countrypicker.model.Country;

import java.util.List;

/**
 * Adapter, der die Namen der Länder in einer Liste anzeigt
 */
public class CountryAdapter extends BaseAdapter {

    /**
     * Liste der Länder
     */
    List<Country> countries;

    /**
     * Instanzvariablen des Layout-Inflator und Kontext
     */
    private Context context;
    /**
     * Taken from the context in the constructor and used for every new row.
     */
    LayoutInflater inflater;

    /**
     * Konstruktor
     */
    public CountryAdapter(Context context, List<Country> countries) {
        this.context = context;
        this.countries = countries;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so callers must read the country from their own list by position, as the
        // picker's click listener does.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        Country country = countries.get(position);
        // A new row is inflated only when no recycled view is given. A recycled view already holds
        // its TextView in its tag.
        if(view == null){
            holder = new ViewHolder();
            // The row is inflated without a parent.
            view = inflater.inflate(R.layout.row, null);
            holder.title = (TextView)view.findViewById(R.id.row_title);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        holder.title.setText(country.getName());
        return view;
    }
    
    static class ViewHolder {
        public TextView title;
    }

}
