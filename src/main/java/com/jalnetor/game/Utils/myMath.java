package com.jalnetor.game.Utils;

public class myMath
{
    ////Fast Int Math
    // Rounds down to a multiple of 32
    public static int round32(int num)
    {
        // Arithmetic shift floors toward negative infinity: 40 gives 32, -1 gives -32.
        return (num >> 5) << 5;
    }

    public static long round32(long num)
    {
        return (num >> 5L) << 5L;
    }

    // Rounds to the nearest multiple of 32
    public static int round32alt(int num)
    {
        int temp = num % 32;
        // A remainder of exactly 16 rounds down: 48 gives 32, 49 gives 64.
        if(temp >= 17)
            return num+32-temp;
        return num-temp;
    }

    public static long round32alt(long num)
    {
        long temp = num % 32L;
        if(temp >= 17L)
            return num+32L-temp;
        return num-temp;
    }

    // Rounds down to a multiple of 2^power
    public static int roundBase2(int num, byte power)
    {
        return (num >> power) << power;
    }

    public static long roundBase2(long num, byte power)
    {
        return (num >> power) << power;
    }

    // Rounds to the nearest multiple of base
    public static int roundBaseOther(int num, int base)
    {
        int temp = num % base;
        // Halfway rounds down: base 10 sends 15 to 10, 16 to 20. Base zero throws
        // ArithmeticException.
        if(temp > (base>>1))
            return num+base-temp;
        return num-temp;
    }

    public static long roundBaseOther(long num, int base)
    {
        long temp = num % base;
        if(temp > (base>>1))
            return num+base-temp;
        return num-temp;
    }
}
