package com.telmeLix.helpers;

/**
 * Gallery data holder; the picker view loads the photos itself.
 */
public class GalleryHelper {
}
