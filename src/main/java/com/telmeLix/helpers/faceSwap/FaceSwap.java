package com.telmeLix.helpers.faceSwap;

/**
 * State of the face swap feature.
 */
public class FaceSwap {

    private static FaceSwap instance;

    /**
     * The face selection hint is shown until a picture has been shared.
     */
    public boolean showTutorial = true;

    public static FaceSwap getInstance() {
        if (instance == null)
            instance = new FaceSwap();
        return instance;
    }
}
