package countrypicker.model;

/**
 * Model-class, die alle zugehörigen Informationen über ein Land enthält:
 * Id, Namen und Ländercode
 */
public class Country {
	
	/**
	 * Id dieses Landes
	 */
	private int id;
	
	/**
	 * Name des Landes
	 */
	private String name;
	
	/**
	 * Ländercode, zum Beispiel SA für Saudi-Arabien oder EG für Ägypten
	 */
	private String code;
    
	/**
	 * Konstruktor
	 * 
	 * @param id
	 *            Id des Landes
	 * @param name
	 *            Name des Landes
	 * @param code
	 *            Ländercode des Landes
	 */
	public Country(int id, String name, String code){
		// The fields are set only here and the class has no setters, so a Country does not change
		// after it is built.
		this.id = id;
		this.name = name;
		this.code = code;
	}
	
	/**
	 * Die Abrufmethode für den Ländercode
	 * 
	 * @return Ländercode des Landes
	 */
	public String getCode() {
		// Returned exactly as stored. No format is checked.
		return code;
	}

	 /**
	  * Abrufmethode für die Id
	  * 
	  * @return Id dieses Landes
	  */
	public int getId() {
		return id;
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
