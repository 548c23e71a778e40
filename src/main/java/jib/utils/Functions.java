/*
 * Random integer helpers that create a new Random on each call.
 */
package jib.utils;

import java.util.Random;

public class Functions {

    /***************************************************************************
     * Functions General
     ***************************************************************************/

    public static int random(int max) {
        Random rand = new Random();
        // nextInt throws IllegalArgumentException when max is zero or negative; otherwise the
        // result lies in 0 to max minus one.
        return rand.nextInt(max);
    }

    public static int randomBetween(int min, int max) {
        int nb = max - min;
        // An empty or reversed range returns 0 instead of throwing; for example, min 3 and max 7
        // give nb 4 and a result from 3 to 6.
        if (nb <= 0) {
            return 0;
        }
        Random rand = new Random();
        return rand.nextInt(nb) + min;
    }

}
