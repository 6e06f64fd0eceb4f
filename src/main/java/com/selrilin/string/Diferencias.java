package com.selrilin.string;

/**
 * <p>
 * Encuentra las similitudes dadas dos Strings
 * </p>
 * 
 */
public class Diferencias {

	/**
	 * Returns the marks of s1 at [0] and of s2 at [1]: true for each character within a similarity.
	 */
	public static boolean[][] encuentraDiferencias(String s1, String s2) {

		boolean[] d1 = new boolean[s1.length()];
		boolean[] d2 = new boolean[s2.length()];

		for (int i = 0; i < d1.length; i++) {
			d1[i] = false;
		}

		for (int i = 0; i < d2.length; i++) {
			d2[i] = false;
		}

		// The s1 window grows rightward from index 0, while the s2 window start walks left from
		// its last index.
		int ini1 = 0;
		int fin1 = ini1;
		int ini2 = s2.length() - 1;
		int fin2 = ini2;

		String sub1 = null;
		String sub2 = null;

		while (ini1 < s1.length() && ini2 >= 0) {

			sub1 = s1.substring(ini1, fin1 + 1);
			sub2 = s2.substring(ini2, fin2 + 1);

			if (sub1.equals(sub2)) {
				// Marks indices ini through fin, the whole match.
				for (int i1 = ini1; i1 <= fin1; i1++) {
					d1[i1] = true;
				}

				for (int i2 = ini2; i2 <= fin2; i2++) {
					d2[i2] = true;
				}

			}

			fin1++;

			if (fin1 > s1.length() - 1) {
				fin1 = s1.length() - 1;
			}

			ini2--;

			if (ini2 < 0) {
				ini2 = 0;
				ini1++;
			}

		}

		return new boolean[][] {d1, d2};
	}

}
