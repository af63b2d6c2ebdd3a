/*
 * Holds a static flag recording whether the display was last judged on.
 */
package app.wallpaper;

public final class PlayerFlags {
    public static boolean displayOn;
}
