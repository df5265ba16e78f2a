package me.crosswall.photo.pick;

/**
 * Stand-in for the photo picker library's settings (the app maker's own build of the library
 * cannot be had, so the picker is rewritten from the app's calls): the two selection modes that
 * CustomPickPhotoView.setup() takes.
 */
public class PickConfig {

    /** A tap picks that photo alone and reports itemSingleClicked. */
    public static final String MODE_SINGLE_PICK = "single_pick";
    /** A tap toggles the photo, up to the selection limit. */
    public static final String MODE_MULTIP_PICK = "multip_pick";
}
