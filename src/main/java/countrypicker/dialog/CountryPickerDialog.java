package countrypicker.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import cc.bridenex.community.R;

import countrypicker.adapter.CountryAdapter;
import countrypicker.listener.OnCountrySelectedListener;
import countrypicker.model.Country;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Dialog für die Anzeige von Länder
 */
public class CountryPickerDialog extends DialogFragment implements Comparator{
    
    /**
     * Liste der Länder
     */
    private List<Country> allCountries;
    /**
     * This is the list the adapter shows. It holds a subset of allCountries.
     */
    private List<Country> filteredCountries;
    
    /**
     * Instanz von CountryAdapter
     */
    private CountryAdapter adapter;
    
    /**
     * Listener, der über die Auswahl eines Landes benachrichtigt wird
     */
    private OnCountrySelectedListener listener;
    
    /**
     * Views in layout Datei
     */
    private ListView countryList;
    private EditText searchField;
    
    /**
     * Filter die Liste nach der Namensuche
     * 
     * @param picker
     *            Dialog Objekt
     * @param query
     *            zu suchender String
     */
    static void filterCountries(CountryPickerDialog picker, String query) {
        // filteredCountries is cleared and refilled in place because the adapter holds this same
        // list. Assigning a new list would leave the adapter showing the old one.
        picker.filteredCountries.clear();
        for (Country c : picker.allCountries) {
            // The match is a case-insensitive substring test on the name, so an empty query
            // matches every country.
            if (c.getName().toLowerCase(Locale.ENGLISH)
                    .contains(query.toLowerCase(Locale.ENGLISH))) {
                picker.filteredCountries.add(c);
            }
        }
        // The adapter reads the list only when told to redraw.
        picker.adapter.notifyDataSetChanged();
    }

    /**
     * Konstruktor
     */
    public CountryPickerDialog() {
    }

    /**
     * Ein Staatenliste mit der Dialog-Objekt gesetzt
     * 
     * @param allCountries
     *            Liste der Länder
     */
    public void setCountries(List<Country> allCountries) {
        // Only the first call has any effect. Both lists are copies, so filtering never changes
        // the caller's list. This must run before onCreateView, because the adapter is built from
        // filteredCountries.
        if (this.allCountries == null) {
            try {
                this.allCountries = new LinkedList<Country>();
                this.allCountries.addAll(allCountries);
                this.filteredCountries = new LinkedList<Country>();
                this.filteredCountries.addAll(this.allCountries);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Den Listener auf die Dialog set
     * 
     * @param listener
     *            Listener, der über die Auswahl eines Landes benachrichtigt
     *            wird
     * 
     */
    public void setOnCountrySelectedListener(
            OnCountrySelectedListener listener) {
        this.listener = listener;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.country_picker, null);

        // The title and window size are applied only when arguments were set. The title is read
        // from the "dialogTitle" key.
        Bundle args = getArguments();

        // Titel auf dem Dialog, wenn der Benutzer hat die Option
        if (args != null) {
            String title = args.getString("dialogTitle");
            getDialog().setTitle(title);
            // Größe des Dialogs aus den Ressourcen
            final int width = getResources().getDimensionPixelSize(
                    R.dimen.cp_dialog_width);
            final int height = getResources().getDimensionPixelSize(
                    R.dimen.cp_dialog_height);
            getDialog().getWindow().setLayout(width, height);
        }

        searchField = (EditText) view
                .findViewById(R.id.country_code_picker_search);
        countryList = (ListView) view
                .findViewById(R.id.country_code_picker_listview);

        // Country-Adapter setzen
        adapter = new CountryAdapter(getActivity(), filteredCountries);
        countryList.setAdapter(adapter);

        // Listener für den Event aufgerufen, wenn ein Land ausgewählt wurde
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (listener != null) {
                    // The position indexes filteredCountries, the list on screen, so it stays
                    // correct after a search.
                    Country c = filteredCountries.get(position);
                    listener.onCountrySelected(c.getName(),
                            c.getId(), c.getCode());
                }
            }
        });

        // Suchleiste für die Suche in der Liste der Namen eines Landes
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit. Because filterCountries reads allCountries, each
                // query starts from the full list.
                filterCountries(CountryPickerDialog.this, s.toString());
            }
        });

        return view;
    }

    /**
     * Sorts by name with String.compareTo, which is case-sensitive and not locale-aware. Anything
     * other than a Country throws ClassCastException.
     */
    @Override
    public int compare(Object o1, Object o2) {
        Country first = (Country) o1;
        Country second = (Country) o2;
        return first.getName().compareTo(second.getName());
    }

}
