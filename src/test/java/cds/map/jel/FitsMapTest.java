package cds.map.jel;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests des formes de la table de mapping lues par FitsMap.
 */
public class FitsMapTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tableForms() throws Exception {
		File utypeF = tmp.newFile("sample.uty");
		new FitsMap(new File("examples/sample.fits"), new File("examples/tableMapping.tmp")).map(utypeF);
		assertEquals(Arrays.asList(
				// ~literal
				"%char.spatialAxis.coverage.location.coordSystem ICRS",
				// ($A,$B)
				"%char.spatialAxis.coverage.location.coord (10.5,41.2)",
				// (min(..);min(..))..(max(..);max(..))
				"%char.spatialAxis.coverage.bounds.limits (10.498,41.199250000000006)..(10.502,41.20075)",
				// $KEY, numeric
				"%char.spatialAxis.numBins1 4",
				// $KEY, negative exponent
				"%char.spatialAxis.resolution.refVal 2.5E-4",
				// arithmetic with Maths.max, Math.abs and Maths.mod
				"%char.spatialAxis.samplingPrecision.samplePrecisionRefVal 1.001",
				// blank line
				"",
				// $KEY, value with blanks
				"%char.spectralAxis.coverage.support.bands (4000,5500,7000)",
				// $KEY, value 10-20
				"%char.spectralAxis.coverage.support.range (10,-20)",
				// $A..$B
				"%char.spectralAxis.coverage.bounds.limits 4000.0..7000.0",
				// ?($A||$B):(@v,expr)|(@w,expr)
				"%char.spectralAxis.coverage.location.coord 14",
				// arithmetic
				"%char.timeAxis.coverage.support.extent 240.0",
				// keyword the file lacks
				"%char.timeAxis.coverage.location.coord null"),
				Files.readAllLines(utypeF.toPath()));

		// A division by zero gives "null", and a line without its utype is skipped.
		File mapF = tmp.newFile("map.tmp");
		Files.write(mapF.toPath(), Arrays.asList("1/($NAXIS1-4)#char.zero", "$OBJECT", "$NAXIS2#char.b"));
		new FitsMap(new File("examples/sample.fits"), mapF).map(utypeF);
		assertEquals(Arrays.asList("%char.zero null", "%char.b 3"), Files.readAllLines(utypeF.toPath()));
	}
}
