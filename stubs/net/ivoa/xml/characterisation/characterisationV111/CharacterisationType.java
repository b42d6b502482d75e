/*
 * Small replacement, written for this project, of the CDS characterisation class
 * net.ivoa.xml.characterisation.characterisationV111.CharacterisationType, which no registry
 * serves. It holds only what CharacConversions reads and writes.
 */
package net.ivoa.xml.characterisation.characterisationV111;

import java.util.ArrayList;
import java.util.List;

/**
 * Characterisation décrite par un fichier utypes: ses couples utype/valeur dans l'ordre du fichier.
 */
public class CharacterisationType {

	/** Couples {utype, valeur} */
	private List<String[]> utypes = new ArrayList<String[]>();

	/**
	 * Ajoute un couple utype/valeur
	 * @param utype Exemple: char.spatialAxis.numBins1
	 * @param value valeur du utype
	 */
	public void addUtype(String utype, String value) {
		utypes.add(new String[] {utype, value});
	}

	/**
	 * @return les couples {utype, valeur} dans l'ordre où ils ont été ajoutés
	 */
	public List<String[]> getUtypes() {
		return utypes;
	}
}
