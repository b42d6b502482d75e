/*
 * Small replacement, written for this project, of the CDS characterisation class
 * cds.charac.tools.Filtre, which no registry serves. Only what CharacFile calls.
 */
package cds.charac.tools;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filtre de noms de fichiers selon leur fin (EX: ".fits").
 */
public class Filtre implements FilenameFilter {

	/** Fin des noms acceptés */
	private String ext;

	/**
	 * @param ext Fin des noms acceptés. Exemple: ".fits"
	 */
	public Filtre(String ext) {
		this.ext = ext;
	}

	/**
	 * Accepte les noms qui finissent par ext
	 */
	public boolean accept(File dir, String name) {
		return name.endsWith(ext);
	}
}
