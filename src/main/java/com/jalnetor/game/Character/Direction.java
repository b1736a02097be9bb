/*
 * Direction constants as single-bit flags whose ORs form the diagonals (upLeft is 0x05), plus the
 * four-valued enum d that PlayerActor uses for facing.
 */
package com.jalnetor.game.Character;

public class Direction {
    public static final int up = 0x01;
    public static final int down  = 0x02;
    public static final int left   = 0x04;
    public static final int right  = 0x10;
    public static final int upLeft = up | left;
    public static final int upRight = up | right;
    public static final int downLeft = left | down;
    public static final int downRight = right | down;
    private Direction () {

    }
    public enum d{
        LEFT,RIGHT,UP,DOWN
    }
}
