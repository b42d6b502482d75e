/*
 * Holds static min, max and mod helpers that ExpressionsJel registers as a static library for
 * evaluating mapping expressions. Each fixed-count min or max overload forwards its arguments to
 * the varargs mini or maxi scan.
 */
package cds.map.jel;

/**
 * Quelques fonctions maths supplémentaires pour le parsing
 */
public class Maths {

	/**
	 * Keeps the smallest value seen in one linear pass, so the array needs at least one element
	 * because p[0] is read first.
	 */
	public static double mini(double... p) {
		double k=p[0];
		for(int i=1;i<p.length;i++) if(p[i]<k) k=p[i];
		return k;
	}

	/**
	 * Overloads cover three to seven arguments only, each forwarding unchanged to mini.
	 */
	public static double min(double a, double b, double c) {
		return mini(a, b, c);
	}

	public static double min(double a, double b, double c, double d) {
		return mini(a, b, c, d);
	}

	public static double min(double a, double b, double c, double d, double e) {
		return mini(a, b, c, d, e);
	}

	public static double min(double a, double b, double c, double d, double e, double f) {
		return mini(a, b, c, d, e, f);
	}

	public static double min(double a, double b, double c, double d, double e, double f, double g) {
		return mini(a, b, c, d, e, f, g);
	}

	public static double maxi(double... p) {
		double k=p[0];
		for(int i=1;i<p.length;i++) if(p[i]>k) k=p[i];
		return k;
	}

	public static double max(double a, double b, double c) {
		return maxi(a, b, c);
	}

	public static double max(double a, double b, double c, double d) {
		return maxi(a, b, c, d);
	}

	public static double max(double a, double b, double c, double d, double e) {
		return maxi(a, b, c, d, e);
	}

	public static double max(double a, double b, double c, double d, double e, double f) {
		return maxi(a, b, c, d, e, f);
	}

	public static double max(double a, double b, double c, double d, double e, double f, double g) {
		return maxi(a, b, c, d, e, f, g);
	}

	/**
	 * Java remainder keeps the dividend's sign, so mod(6.4,5) gives about 1.4 and mod(-7,5) gives
	 * -2.
	 */
	public static double mod(double a, double b){
		return a%b;
	}

	public static void main(String[] e) {
		// Prints -2.0, the smallest of the six values.
		double min=mini(1, 2, 3, 4, 5, -2);
		System.out.println(min);
	}

}
