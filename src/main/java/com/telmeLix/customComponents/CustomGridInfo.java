package com.telmeLix.customComponents;

/**
 * One cell of a dialog grid.
 */
public class CustomGridInfo {

    /**
     * A TelmeLix type constant, e.g. TelmeLix.COLOR.
     */
    public int type;
    public int color;
    /**
     * Drawable id.
     */
    public int resource;
    public String resourceName;
    public String value;
    /**
     * Ordinal number of the item.
     */
    public int redniBroj;
    public Object objectValue;
}
