package cds.map.jel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Tests de ExpressionsJel.computeExpression avec les bibliothèques Math et Maths.
 */
public class ExpressionsJelTest {

	@Test
	public void computeExpression() {
		// Maths: min et max de 3 à 7 arguments
		String[] args = {"3,1,2", "3,4,1,2", "3,5,4,1,2", "6,3,5,4,1,2", "6,3,7,5,4,1,2"};
		for (int i = 0; i < args.length; i++) {
			assertEquals("1.0", ExpressionsJel.computeExpression("min(" + args[i] + ")"));
			assertEquals((i + 3) + ".0", ExpressionsJel.computeExpression("max(" + args[i] + ")"));
		}
		// Math: min et max de 2 arguments
		assertEquals("-3", ExpressionsJel.computeExpression("min(2,-3)"));
		assertEquals("2.5", ExpressionsJel.computeExpression("max(2.5,1)"));
		assertEquals("2.0", ExpressionsJel.computeExpression("mod(7,5)"));
		// Un texte qui ne compile pas revient tel quel
		assertEquals("ICRS", ExpressionsJel.computeExpression("ICRS"));
	}
}
