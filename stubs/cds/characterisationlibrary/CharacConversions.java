/*
 * Small replacement, written for this project, of the CDS characterisation class
 * cds.characterisationlibrary.CharacConversions, which no registry serves. Only what CharacFile
 * calls: utypes file to characterisation, and characterisation to XML file.
 */
package cds.characterisationlibrary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.ivoa.xml.characterisation.characterisationV111.CharacterisationType;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Conversions entre fichier utypes, objet CharacterisationType et fichier xml.
 * Les erreurs sont imprimées, jamais levées.
 */
public class CharacConversions {

	/**
	 * Lit un fichier utypes, dont chaque ligne non vide est de la forme "%utype valeur".
	 * @param utypeF fichier utypes source
	 * @return la characterisation lue, vide si le fichier ne peut être lu
	 */
	public static CharacterisationType fromUTypetoObject(File utypeF) {
		CharacterisationType ct = new CharacterisationType();
		try (BufferedReader br = new BufferedReader(new FileReader(utypeF))) {
			String line;
			while ((line = br.readLine()) != null) {
				if (line.trim().length() == 0) continue;
				// Le utype va jusqu'au premier blanc, la valeur est le reste.
				String[] t = line.trim().split("\\s", 2);
				ct.addUtype(t[0].replaceFirst("^%", ""), t.length > 1 ? t[1].trim() : "");
			}
		} catch (IOException ioe) {
			System.out.println("An I/O error occured: " + ioe.getMessage());
		}
		return ct;
	}

	/**
	 * Écrit la characterisation dans un fichier xml de racine "characterisation".
	 * Chaque utype, découpé selon '.' et ':', donne un chemin d'éléments sous la racine.
	 * Exemple: char.spatialAxis.numBins1 donne &lt;char&gt;&lt;spatialAxis&gt;&lt;numBins1&gt;valeur...
	 * @param ct characterisation source
	 * @param xmlF fichier xml résultat
	 */
	public static void fromObjectToXML(CharacterisationType ct, File xmlF) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = (Element) doc.appendChild(doc.createElement("characterisation"));
			for (String[] u : ct.getUtypes()) {
				String[] path = u[0].split("[.:]");
				Element parent = root;
				for (int i = 0; i < path.length - 1; i++) {
					parent = child(doc, parent, path[i]);
				}
				parent.appendChild(doc.createElement(path[path.length - 1])).setTextContent(u[1]);
			}
			Transformer tr = TransformerFactory.newInstance().newTransformer();
			tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			tr.setOutputProperty(OutputKeys.INDENT, "yes");
			tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			try (OutputStream out = new FileOutputStream(xmlF)) {
				tr.transform(new DOMSource(doc), new StreamResult(out));
			}
		} catch (IOException ioe) {
			System.out.println("An I/O error occured: " + ioe.getMessage());
		} catch (ParserConfigurationException | TransformerException | DOMException e) {
			System.out.println("An XML error occured: " + e.getMessage());
		}
	}

	/**
	 * Donne le premier élément fils de ce nom, créé s'il n'existe pas.
	 */
	private static Element child(Document doc, Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeName().equals(name)) return (Element) n;
		}
		return (Element) parent.appendChild(doc.createElement(name));
	}
}
