/*
 * Pins the rounding helpers with worked values, including negatives and the long overloads.
 */
package com.jalnetor.game.Utils;

import org.junit.Test;

import static org.junit.Assert.*;

public class myMathTest {

    @Test
    public void roundsDownAndToNearest() {
        assertEquals(32, myMath.round32(40));
        // round32 floors toward negative infinity, so -1 gives -32.
        assertEquals(-32, myMath.round32(-1));
        assertEquals(-32L, myMath.round32(-1L));
        // round32alt sends the halfway 48 down to 32 and 49 up to 64.
        assertEquals(32, myMath.round32alt(48));
        assertEquals(64, myMath.round32alt(49));
        assertEquals(64L, myMath.round32alt(49L));
        // Exponent 4 means multiples of 16: 100 floors to 96.
        assertEquals(96, myMath.roundBase2(100, (byte) 4));
        assertEquals(-16L, myMath.roundBase2(-1L, (byte) 4));
        // roundBaseOther also sends the tie 15 down to 10.
        assertEquals(10, myMath.roundBaseOther(15, 10));
        assertEquals(20, myMath.roundBaseOther(16, 10));
        assertEquals(20L, myMath.roundBaseOther(16L, 10));
        try {
            myMath.roundBaseOther(5, 0);
            fail("base 0 must throw");
        } catch (ArithmeticException expected) {
        }
    }
}
