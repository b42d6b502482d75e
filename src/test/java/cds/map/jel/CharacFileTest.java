/*
 * Checks that CharacFile turns the sample FITS file and mapping table into utype files and
 * characterisation XML, one file at a time or for a whole directory, by reading the written files
 * back. Utype files are checked for exact lines, and XML files through XPath values. Each test
 * writes under a fresh temporary folder from the rule. The later tests check where output lands
 * when no target is given: in the default folders, or in folders named after the source directory.
 */
package cds.map.jel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests des travaux de CharacFile sur les fichiers d'exemple.
 */
public class CharacFileTest {

	/**
	 * Under the root "characterisation", each part of a utype split on '.' becomes one element, so
	 * char.spatialAxis.numBins1 is read at BINS.
	 */
	private static final String COORD = "/characterisation/char/spatialAxis/coverage/location/coord";
	private static final String BINS = "/characterisation/char/spatialAxis/numBins1";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File fitsF = new File("examples/sample.fits");
	private File mapF = new File("examples/tableMapping.tmp");
	private CharacFile cf = new CharacFile();

	/**
	 * Valeur lue dans un fichier xml
	 */
	private static String xpath(File xmlF, String path) throws Exception {
		// Gives the text of the first matching node, or an empty string when nothing matches.
		return XPathFactory.newInstance().newXPath().evaluate(path, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlF));
	}

	/**
	 * Noms triés des fichiers d'un répertoire
	 */
	private static String[] names(File dir) {
		String[] n = dir.list();
		// Sorted because File.list gives no order, so the array comparisons would otherwise depend
		// on the filesystem.
		Arrays.sort(n);
		return n;
	}

	/**
	 * Crée dans dir deux fichiers fits (a.fits, b.fits) et un fichier qui n'en est pas un
	 */
	private File fitsDir(File dir) throws IOException {
		dir.mkdir();
		Files.copy(fitsF.toPath(), new File(dir, "a.fits").toPath());
		Files.copy(fitsF.toPath(), new File(dir, "b.fits").toPath());
		// The non-FITS file lets the directory tests check that only the two .fits files are
		// converted.
		new File(dir, "notes.txt").createNewFile();
		return dir;
	}

	@Test
	public void createUtypeFile() throws Exception {
		File utypeF = new File(tmp.getRoot(), "sample.uty");
		assertEquals(utypeF, cf.createUtypeFile(utypeF, fitsF, mapF));
		assertTrue(Files.readAllLines(utypeF.toPath()).contains("%char.spatialAxis.coverage.location.coord (10.5,41.2)"));
	}

	@Test
	public void createUtypeDirectory() throws Exception {
		File dirUtype = new File(tmp.getRoot(), "utypes");
		// The target directory does not exist yet, so the call must create it.
		cf.createUtypeDirectory(dirUtype, fitsDir(new File(tmp.getRoot(), "fits")), mapF);
		assertArrayEquals(new String[] {"a.uty", "b.uty"}, names(dirUtype));
		assertTrue(Files.readAllLines(new File(dirUtype, "b.uty").toPath()).contains("%char.spatialAxis.numBins1 4"));
	}

	@Test
	public void generateXMLcharacFmFits() throws Exception {
		// Keeps any utype file written on the way to the XML inside the temporary tree.
		cf.setDfltUtypeFolder(tmp.newFolder("u"));
		File xmlF = new File(tmp.getRoot(), "sample.xml");
		cf.generateXMLcharacFmFits(xmlF, fitsF, mapF);
		assertEquals("(10.5,41.2)", xpath(xmlF, COORD));
		assertEquals("4", xpath(xmlF, BINS));
	}

	@Test
	public void createXmlDirectoryFmFits() throws Exception {
		File dirXml = new File(tmp.getRoot(), "xml");
		cf.createXmlDirectoryFmFits(dirXml, fitsDir(new File(tmp.getRoot(), "fits")), mapF);
		assertArrayEquals(new String[] {"a.xml", "b.xml"}, names(dirXml));
		assertEquals("(10.5,41.2)", xpath(new File(dirXml, "b.xml"), COORD));
	}

	@Test
	public void generateXMLcharacFmUtype() throws Exception {
		File utypeF = cf.createUtypeFile(new File(tmp.getRoot(), "sample.uty"), fitsF, mapF);
		File xmlF = new File(tmp.getRoot(), "sample.xml");
		cf.generateXMLcharacFmUtype(xmlF, utypeF);
		assertEquals("(10.5,41.2)", xpath(xmlF, COORD));
		// The spectral coord comes from a conditional mapping line; the check shows it survives
		// the trip through the utype file.
		assertEquals("14", xpath(xmlF, "/characterisation/char/spectralAxis/coverage/location/coord"));
	}

	@Test
	public void createXmlDirectoryFmUtypes() throws Exception {
		File utypeDir = cf.createUtypeDirectory(new File(tmp.getRoot(), "utypes"), fitsDir(new File(tmp.getRoot(), "fits")), mapF);
		File dirXml = new File(tmp.getRoot(), "xml");
		cf.createXmlDirectoryFmUtypes(dirXml, utypeDir);
		assertArrayEquals(new String[] {"a.xml", "b.xml"}, names(dirXml));
		assertEquals("4", xpath(new File(dirXml, "a.xml"), BINS));
	}

	/**
	 * Les fichiers sont écrits dans les répertoires par défaut donnés, pas sous le répertoire courant.
	 */
	@Test
	public void defaultFolders() throws Exception {
		File u = new File(tmp.getRoot(), "u");
		File x = new File(tmp.getRoot(), "x");
		cf.setDfltUtypeFolder(u);
		cf.setDfltXmlFolder(x);
		// Without a target, the file is named after the FITS file with its extension changed,
		// sample.fits giving sample.uty in the default folder.
		File utypeF = cf.createUtypeFile(fitsF, mapF);
		assertEquals(new File(u, "sample.uty"), utypeF);
		assertTrue(Files.readAllLines(utypeF.toPath()).contains("%char.spatialAxis.numBins1 4"));
		File xmlF = cf.generateXMLcharacFmFits(fitsF, mapF);
		assertEquals(new File(x, "sample.xml"), xmlF);
		assertEquals("4", xpath(xmlF, BINS));
		// Deleting the XML first proves that the next call writes it again.
		xmlF.delete();
		assertEquals(xmlF, cf.generateXMLcharacFmUtype(utypeF));
		assertEquals("4", xpath(xmlF, BINS));
	}

	/**
	 * Les répertoires créés sont à côté du répertoire source.
	 */
	@Test
	public void siblingFolders() throws Exception {
		File dirFits = fitsDir(new File(tmp.getRoot(), "fits"));
		// Sibling names are the source directory name plus "Utypes" or "Xml", so fits gives
		// fitsUtypes and fitsXml, and fitsUtypes gives fitsUtypesXml.
		File utypeDir = cf.createUtypeDirectory(dirFits, mapF);
		assertArrayEquals(new String[] {"a.uty", "b.uty"}, names(new File(tmp.getRoot(), "fitsUtypes")));
		cf.createXmlDirectoryFmFits(dirFits, mapF);
		assertArrayEquals(new String[] {"a.xml", "b.xml"}, names(new File(tmp.getRoot(), "fitsXml")));
		cf.createXmlDirectoryFmUtypes(utypeDir);
		assertArrayEquals(new String[] {"a.xml", "b.xml"}, names(new File(tmp.getRoot(), "fitsUtypesXml")));
	}

	/**
	 * Un répertoire donné par un simple nom relatif n'a pas de parent: ses voisins sont dans le répertoire courant.
	 */
	@Test
	public void siblingFoldersOfBareName() throws Exception {
		// Bare relative names resolve against the working directory, so the finally block must
		// remove them.
		File[] dirs = {new File("characFileTestFits"), new File("characFileTestFitsUtypes"), new File("characFileTestFitsXml")};
		try {
			cf.createXmlDirectoryFmFits(fitsDir(dirs[0]), mapF);
			// Converting the FITS directory to XML also leaves a utypes sibling behind.
			assertArrayEquals(new String[] {"a.uty", "b.uty"}, names(dirs[1]));
			assertArrayEquals(new String[] {"a.xml", "b.xml"}, names(dirs[2]));
		} finally {
			for (File d : dirs) {
				File[] files = d.listFiles();
				// listFiles gives null for a directory that was never created; files are deleted
				// first because File.delete does not remove a non-empty directory.
				for (int i = 0; files != null && i < files.length; i++) files[i].delete();
				d.delete();
			}
		}
	}
}
