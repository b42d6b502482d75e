package cds.map.jel;

import cds.charac.tools.Filtre;
import cds.charac.tools.MappingTools;
import cds.characterisationlibrary.CharacConversions;

import java.io.File;

import net.ivoa.xml.characterisation.characterisationV111.CharacterisationType;

/**
 * Classe qui permet de générer le fichier au format utypes à partir d'un fichier FITS selon une table de correspondance(EX: tableMapping.tmp)
 * Classe qui permet de générer le fichier au format xml à partir du fichier format utypes.
 * Classe qui permet de générer le fichier au format xml à partir d'un fichier FITS selon une table de correspondance(EX: tableMapping.tmp).
 */
public class CharacFile {

	/**Répertoire par défaut pour la création des fichiers xml*/
	private File dfltXmlFolder = new File("defaultXml");
	
	/**Répertoire par défaut pour la création des fichiers uty*/
	private File dfltUtypeFolder = new File("defaultUtype");
	
	/**
	 * Création du fichier utypes
	 * @param utypeF Fichier utypes à créer
	 * @param fitsF fichier fits source
	 * @param mapF fichier de la table de mapping
	 * @return Fichier utypes
	 */
	public File createUtypeFile(File utypeF, File fitsF,File mapF){
		// map prints I/O errors instead of throwing them, so utypeF is returned whether or not it
		// was written.
		FitsMap fm = new FitsMap(fitsF,mapF);
		fm.map(utypeF);
		return utypeF;
	}
	
	/**
	 * Création du fichier utypes (Celui ci est généré dans le répertoire indiqué par le champ dfltUtypeFolder de l'objet CharacFile)
	 * @param fitsF fichier fits source
	 * @param mapF fichier de la table de mapping
	 * @return Fichier utypes crée
	 */
	public File createUtypeFile(File fitsF,File mapF){
		File utypeF = null;
		String parfileName = fitsF.getName();
		parfileName = MappingTools.ChangeFileExtension(parfileName,"uty");
		// mkdir creates a single level and its result is not checked, so a default folder whose
		// parent is missing is not created here.
		if(! (dfltUtypeFolder.exists() && dfltUtypeFolder.isDirectory()) ){
			dfltUtypeFolder.mkdir();
			System.out.println("Creation du répertoire: ."+File.separator+dfltUtypeFolder.getName());
		}
		String rep = dfltUtypeFolder.getPath();
		utypeF = new File(rep+File.separator+parfileName);
		
		createUtypeFile(utypeF,fitsF,mapF);
		return utypeF;
	}
	
	
	/**
	 * Crée le répertoire de fichiers utypes à partie du répertoire de fichiers fits
	 * @param dirUtype Répertoire des fichiers utypes
	 * @param dirFits Répertoire des fichiers Fits
	 * @param mappingFile Fichier de la charte de mapping
	 * @return Le répertoire utype crée
	 */
	public File createUtypeDirectory(File dirUtype,File dirFits,File mappingFile){
		
		// A non-directory input only prints a message, and dirUtype is returned without being
		// created.
		if(dirFits.isDirectory()){
			File[] fits = dirFits.listFiles(new Filtre(".fits") );
			// The output directory has to exist before the loop, because each .uty file is created
			// directly inside it.
			if(! (dirUtype.isDirectory() && dirUtype.exists() ) ){
				dirUtype.mkdir();
			}	
				for(int i=0;i<fits.length;i++){ //boucle sur les fichiers fits
					
					String parfileName = fits[i].getName();
					parfileName = MappingTools.ChangeFileExtension(parfileName,"uty");
					File utypeF = new File(dirUtype.getAbsolutePath()+File.separator+parfileName);
					createUtypeFile(utypeF,fits[i],mappingFile);
				}
				return dirUtype;
		}
		else {
			System.out.println(dirFits.getName()+"n'est pas un répertoire");
			return dirUtype;
		}
		
	}
	
	/**
	 * Crée le répertoire de fichiers utypes à partie du répertoire de fichiers fits.
	 * Crée un répertoire qui aura pour nom le nom du répertoire des fichier fits concaténé avec le mot "Utypes".
	 * Celui ci est crée dans le répertoire parent du répertoire des fits.
	 * @param dirFits Répertoire des fichiers Fits
	 * @param mappingFile Fichier de la charte de mapping
	 * @return Le répertoire utype crée
	 */
	public File createUtypeDirectory(File dirFits,File mappingFile){
		String dirFitsName = dirFits.getName();
		String dirFitsParentPath = dirFits.getParent();
		// The new directory is a sibling of the FITS directory. For example, /data/run1 gives
		// /data/run1Utypes.
		File dirUtype = new File(dirFitsParentPath,dirFitsName+"Utypes");

		// The returned directory is the same object as dirUtype, so the return value is not needed
		// here.
		createUtypeDirectory(dirUtype,dirFits,mappingFile);
		return dirUtype;
	}
	
	/**
	 * Générer un fichier xml (selon les schémas de la charte de characterisation version 1.11) à partir d'un fichier fits
	 * @param xmlF Fichier xml résultat
	 * @param fitsF Fichier fits source
	 * @param mapF Fichier de la table de mapping 
	 * @return Le fichier xml créé
	 */
	public File generateXMLcharacFmFits(File xmlF, File fitsF, File mapF){
    
		// The intermediate .uty file is written to the default utype folder, not next to xmlF, and
		// it stays on disk.
		File utypeF = createUtypeFile(fitsF,mapF);
        
        CharacterisationType ct = CharacConversions.fromUTypetoObject(utypeF);
        CharacConversions.fromObjectToXML(ct, xmlF);
		return xmlF;
    }
	
	/**
	 * Générer un fichier xml (selon les schémas de la charte de characterisation version 1.11) à partir d'un fichier fits.
	 * Celui-ci est créé dans le répertoire indiqué par le champ dfltXmlFolder de l'objet CharacFile
	 * @param fitsF Fichier fits source
	 * @param mapF Fichier de la table de mapping 
	 * @return Le fichier xml créé
	 */
	public File generateXMLcharacFmFits(File fitsF, File mapF){
		File xmlF = null;
       	String xmlFileName = fitsF.getName();
       	xmlFileName = MappingTools.ChangeFileExtension(xmlFileName,"xml");
       	if(! (dfltXmlFolder.exists() && dfltXmlFolder.isDirectory()) ){
			dfltXmlFolder.mkdir();
			System.out.println("Creation du répertoire: ."+File.separator+dfltXmlFolder.getName());
		}
		String rep = dfltXmlFolder.getPath();
       	xmlF = new File(rep+File.separator+xmlFileName);
       	generateXMLcharacFmFits(xmlF, fitsF, mapF);
       	return xmlF;
    }
	
	/**
	 * Crée le répertoire de fichiers xml à partie du répertoire de fichiers fits
	 * @param dirXml Répertoire des fichiers xml
	 * @param dirFits Répertoire des fichiers Fits
	 * @param mappingFile Fichier de la charte de mapping
	 * @return Le répertoire xml crée
	 */
	public File createXmlDirectoryFmFits(File dirXml, File dirFits,File mappingFile){
		// The sibling <dirFits>Utypes directory is regenerated first. Then every .uty file in it
		// is converted, including any files already there that have no matching FITS file.
		File utypeDir = createUtypeDirectory(dirFits, mappingFile);
		File[] utypes = utypeDir.listFiles(new Filtre(".uty"));
		// createUtypeDirectory has already said that dirFits is not a directory.
		if(utypes == null) return dirXml;
		if(! (dirXml.isDirectory() && dirXml.exists() ) ){
			dirXml.mkdir();
		}
		
		for(int i=0;i<utypes.length;i++){
			String xmlFileName = utypes[i].getName();
			xmlFileName = MappingTools.ChangeFileExtension(xmlFileName,"xml");
	    	File xmlF = new File(dirXml.getAbsolutePath()+File.separator+xmlFileName);
			CharacterisationType ct = CharacConversions.fromUTypetoObject(utypes[i]);
		    CharacConversions.fromObjectToXML(ct, xmlF);
		}
		return dirXml;
	}
	
	/**
	 * Crée le répertoire de fichiers xml à partie du répertoire de fichiers fits.
	 * Crée un répertoire qui aura pour nom le nom du répertoire des fichier fits concaténé avec le mot "Xml".
	 * Celui ci est crée dans le répertoire parent du répertoire des fits.
	 * @param dirFits Répertoire des fichiers Fits
	 * @param mappingFile Fichier de la charte de mapping
	 * @return Le répertoire xml crée
	 */
	public File createXmlDirectoryFmFits(File dirFits,File mappingFile){
		String dirFitsName = dirFits.getName();
		String dirFitsParentPath = dirFits.getParent();
		// For example, /data/run1 gives /data/run1Xml.
		File dirXml = new File(dirFitsParentPath,dirFitsName+"Xml");
		return createXmlDirectoryFmFits(dirXml,dirFits,mappingFile);
	}
	
	/**
	 * Générer un fichier xml (selon les schémas de la charte de characterisation version 1.11) à partir du fichier format Utypes
	 * @param xmlF fichier xml résultat
	 * @param utypeF fichier utypes source
	 * @return Le fichier xml créé
	 */
	public File generateXMLcharacFmUtype(File xmlF, File utypeF){
    	CharacterisationType ct = CharacConversions.fromUTypetoObject(utypeF);
		CharacConversions.fromObjectToXML(ct, xmlF);
		return xmlF;
    }
	
	/**
	 * Générer un fichier xml (selon les schémas de la charte de characterisation version 1.11) à partir du fichier format Utypes.
	 * Celui-ci est créé dans le répertoire indiqué par le champ dfltXmlFolder de l'objet CharacFile
	 * @param utypeF Fichier utypes source
	 * @return Le fichier xml créé
	 */
	public File generateXMLcharacFmUtype(File utypeF){
		File xmlF = null;
       	String xmlFileName = utypeF.getName();
       	xmlFileName = MappingTools.ChangeFileExtension(xmlFileName,"xml");
       	if(! (dfltXmlFolder.exists() && dfltXmlFolder.isDirectory()) ){
			dfltXmlFolder.mkdir();
			System.out.println("Creation du répertoire: ."+File.separator+dfltXmlFolder.getName());
		}
		String rep = dfltXmlFolder.getPath();
       	xmlF = new File(rep+File.separator+xmlFileName);
		return generateXMLcharacFmUtype(xmlF, utypeF);
    }
	
	/**
	 * Crée le répertoire de fichiers xml à partie du répertoire de fichiers format uty.
	 * @param dirXml Répertoire des fichiers xml
	 * @param utypeDir Répertoire des fichiers uty
	 * @return Le répertoire xml crée
	 */
	public File createXmlDirectoryFmUtypes(File dirXml,File utypeDir){
		File[] utypes = utypeDir.listFiles(new Filtre(".uty"));
		if(utypes == null){
			System.out.println(utypeDir.getName()+" n'est pas un répertoire");
			return dirXml;
		}
		if(! (dirXml.isDirectory() && dirXml.exists() ) ){
			dirXml.mkdir();
		}
		
		for(int i=0;i<utypes.length;i++){
			String xmlFileName = utypes[i].getName();
			xmlFileName = MappingTools.ChangeFileExtension(xmlFileName,"xml");
	    	File xmlF = new File(dirXml.getAbsolutePath()+File.separator+xmlFileName);
			CharacterisationType ct = CharacConversions.fromUTypetoObject(utypes[i]);
		    CharacConversions.fromObjectToXML(ct, xmlF);
		}
		return dirXml;
	}
	
	/**
	 * Crée le répertoire de fichiers xml à partie du répertoire de fichiers format uty.
	 * Crée un répertoire qui aura pour nom le nom du répertoire des fichiers uty concaténé avec le mot "Xml".
	 * Celui ci est crée dans le répertoire parent du répertoire des uty.
	 * @param utypeDir Répertoire des fichiers uty
	 * @return Le répertoire xml crée
	 */
	public File createXmlDirectoryFmUtypes(File utypeDir){
		// For example, /data/run1Utypes gives /data/run1UtypesXml.
		String dirXmlName = utypeDir.getName()+"Xml";
		String dirXmlParentPath = utypeDir.getParent();
		File dirXml = new File(dirXmlParentPath,dirXmlName);
		return createXmlDirectoryFmUtypes(dirXml,utypeDir);
	}

	
	public File getDfltXmlFolder() {
		return dfltXmlFolder;
	}

	public void setDfltXmlFolder(File dfltXmlFolder) {
		this.dfltXmlFolder = dfltXmlFolder;
	}

	public File getDfltUtypeFolder() {
		return dfltUtypeFolder;
	}

	public void setDfltUtypeFolder(File dfltUtypeFolder) {
		this.dfltUtypeFolder = dfltUtypeFolder;
	}

	/**
	 * Lance la génération des fichiers xml.
	 * Avec un fichier (ou répertoire) FITS et la table de mapping, crée les fichiers utypes puis xml.
	 * Avec un fichier (ou répertoire) utypes, crée les fichiers xml.
	 * @param args fichier ou répertoire source, puis la table de mapping s'il est FITS
	 */
	public static void main(String[] args) {
		CharacFile cf = new CharacFile();
		File out;
		if(args.length == 2){
			File fits = new File(args[0]);
			File map = new File(args[1]);
			out = fits.isDirectory() ? cf.createXmlDirectoryFmFits(fits,map) : cf.generateXMLcharacFmFits(fits,map);
		}
		else if(args.length == 1){
			File utype = new File(args[0]);
			out = utype.isDirectory() ? cf.createXmlDirectoryFmUtypes(utype) : cf.generateXMLcharacFmUtype(utype);
		}
		else {
			System.out.println("Usage: CharacFile <FITS file or folder> <mapping table> | CharacFile <utypes file or folder>");
			return;
		}
		System.out.println(out.getPath());
	}
}
