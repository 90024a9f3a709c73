package countrypicker.listener;

/**
 * Schnittstelle für den Callback bei der Auswahl eines Landes
 */
public interface OnCountrySelectedListener {
	
	/**
	 * Receives the chosen country's name, flag resource id and dial code.
	 */
	void onCountrySelected(String name, int flag,String code);

}
