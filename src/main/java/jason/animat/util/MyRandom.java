/*
 * Shares one Random for bounded integer draws, and n must be positive.
 */
package jason.animat.util;

import java.util.Random;

public class MyRandom {
	private static final Random random = new Random();

	/**
	 * A number from 0 to n - 1.
	 */
	public static int nextInt(int n) {
		return random.nextInt(n);
	}
}
