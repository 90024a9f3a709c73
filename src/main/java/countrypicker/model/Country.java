package countrypicker.model;

/**
 * Model-class, die alle zugehörigen Informationen über ein Land enthält:
 * Landesvorwahl, Flagge und Namen
 */
public class Country {
	
	/**
	 * Flag-Ressource für dieses Land
	 */
	private int flagResource;
	
	/**
	 * Name des Landes
	 */
	private String name;
	
	/**
	 * Dial-code, zum Beispiel die Deutschen code wäre +49, indische Code wäre +91
	 */
	private String dialCode;
    
	/**
	 * Konstruktor
	 * 
	 * @param flagResource
	 *            Ressource-id der Landesflagge
	 * @param name
	 *            Name des Landes
	 * @param dialCode
	 *            Wahl code für des Landes
	 */
	public Country(int flagResource, String name, String dialCode){
		// The fields are set only here and the class has no setters, so a Country does not change
		// after it is built.
		this.flagResource = flagResource;
		this.name = name;
		this.dialCode = dialCode;
	}
	
	/**
	 * Die Abrufmethode für die Landesvorwahl-Code
	 * 
	 * @return Landesvorwahl-Code des Landes
	 */
	public String getDialCode() {
		// Returned exactly as stored. No format is checked.
		return dialCode;
	}

	 /**
	  * Abrufmethode für die Flagge
	  * 
	  * @return Flagge Ressource für dieses Land
	  */
	public int getFlagResource() {
		return flagResource;
	}
	
	  /**
	   * Get-Methode für den Namen des Landes
	   * 
	   * @return  Name des Landes
	   */
	public String getName() {
		return name;
	}

	
}
