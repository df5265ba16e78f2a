package com.telmeLix.customComponents;

/**
 * Grid dialogs.
 */
public class CustomDialog {

    /**
     * Columns of the dialog grid that is shown; the adapters size their cells by it.
     */
    public static int numOfColumns = 4;
}
