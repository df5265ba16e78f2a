package com.telmeLix.helpers.collage;

/**
 * The collage mask while its slots are searched: its size, its ARGB pixels (row-major) and which of
 * them have been visited.
 */
public class CollageHelper {

    public static int maskWidth;
    public static int maskHeight;
    public static int[] pixels;
    public static boolean[] pixelsChecked;
}
