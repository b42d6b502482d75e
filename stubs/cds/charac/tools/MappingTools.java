/*
 * Small replacement, written for this project, of the CDS characterisation class
 * cds.charac.tools.MappingTools, which no registry serves. Only what CharacFile calls.
 */
package cds.charac.tools;

/**
 * Outils sur les noms de fichiers.
 */
public class MappingTools {

	/**
	 * Remplace la dernière extension du nom de fichier, ou l'ajoute s'il n'en a pas.
	 * Exemple: "a.b.fits","uty" donne "a.b.uty"
	 * @param fileName nom du fichier
	 * @param ext nouvelle extension, sans le point
	 * @return nom du fichier avec la nouvelle extension
	 */
	public static String ChangeFileExtension(String fileName, String ext) {
		int i = fileName.lastIndexOf('.');
		if (i < 0) return fileName + "." + ext;
		return fileName.substring(0, i + 1) + ext;
	}
}
