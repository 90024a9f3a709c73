package countrypicker.listener;

/**
 * Schnittstelle für den Callback bei der Auswahl eines Landes
 */
public interface OnCountrySelectedListener {
	
	/**
	 * Receives the chosen country's name, id and code.
	 */
	void onCountrySelected(String name, int id,String code);

}
