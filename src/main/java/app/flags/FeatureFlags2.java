/*
 * Exposes nineteen boolean flag queries as static methods, each forwarding to the same-named
 * method of one shared FlagProvider. Results are not cached, so every call asks the provider again
 * and gets whatever it returns at that moment.
 */
package app.flags;

public abstract class FeatureFlags2 {
    /**
     * This is created once when the class initializes. Nothing in this class reassigns it, so
     * every query here goes to this DefaultFlagProvider instance.
     */
    private static FlagProvider provider = new DefaultFlagProvider();

    /**
     * Like every method here, this adds no logic of its own: the result and any exception come
     * straight from the provider.
     */
    public static boolean isFlagOne() {
        return provider.isFlagOne();
    }

    public static boolean isFlagTwo() {
        return provider.isFlagTwo();
    }

    public static boolean isFlagThree() {
        return provider.isFlagThree();
    }

    public static boolean isFlagFour() {
        return provider.isFlagFour();
    }

    public static boolean isFlagFive() {
        return provider.isFlagFive();
    }

    public static boolean isFlagSix() {
        return provider.isFlagSix();
    }

    public static boolean isFlagSeven() {
        return provider.isFlagSeven();
    }

    public static boolean isFlagEight() {
        return provider.isFlagEight();
    }

    public static boolean isFlagNine() {
        return provider.isFlagNine();
    }

    public static boolean isFlagTen() {
        return provider.isFlagTen();
    }

    public static boolean isFlagEleven() {
        return provider.isFlagEleven();
    }

    public static boolean isFlagTwelve() {
        return provider.isFlagTwelve();
    }

    public static boolean isFlagThirteen() {
        return provider.isFlagThirteen();
    }

    public static boolean isFlagFourteen() {
        return provider.isFlagFourteen();
    }

    public static boolean isFlagFifteen() {
        return provider.isFlagFifteen();
    }

    public static boolean isFlagSixteen() {
        return provider.isFlagSixteen();
    }

    public static boolean isFlagSeventeen() {
        return provider.isFlagSeventeen();
    }

    public static boolean isFlagEighteen() {
        return provider.isFlagEighteen();
    }

    public static boolean isFlagNineteen() {
        return provider.isFlagNineteen();
    }
}
