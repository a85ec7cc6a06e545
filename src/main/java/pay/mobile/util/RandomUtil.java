/*
 * Generates strings of ASCII letters and digits from a shared SecureRandom; a length of zero gives
 * an empty string.
 */
package pay.mobile.util;

import java.security.SecureRandom;
import java.util.Random;

public class RandomUtil{

	public static Random random = new SecureRandom();
	
	public static String getRandom(int length){
		StringBuilder ret = new StringBuilder();
		boolean isChar;
		for (int i = 0; i < length; i ++){
			// A digit or a letter with equal odds. A letter is then upper case (65 is A) or lower
			// case (97 is a), so each digit has a 1 in 20 chance against 1 in 104 for each letter.
			isChar = (random.nextInt(2) % 2 == 0) ? true : false;
			if (isChar){
				int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
				ret.append((char) (choice + random.nextInt(26)));
			}
			else{
				ret.append(Integer.toString(random.nextInt(10)));
			}
		}
		return ret.toString();
	}
}
