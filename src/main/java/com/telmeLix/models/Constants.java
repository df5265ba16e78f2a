package com.telmeLix.models;

import android.content.Context;
import android.util.Pair;

import com.telmeLix.R;
import com.telmeLix.helpers.AndroidFileIO;
import com.telmeLix.helpers.appHelpers.TelmeLix;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The app settings, read from res/raw/settings.properties: the feature flags, singlePhoto,
 * background, nativeAdsTextColor (hex without '#') and aspects (comma separated). The setters
 * change this copy only, until the next launch or start-screen choice reloads it.
 */
public class Constants {

    private static Constants instance;

    /**
     * Pairs of a drawable id and a TelmeLix type, one per format option of the editors.
     */
    public static ArrayList<Pair<Integer, Integer>> formatResIDs = new ArrayList<>();
    /**
     * Kept equal to formatResIDs.size() by whoever removes an entry.
     */
    public static int formatCount = 0;

    /**
     * The application the settings were read for.
     */
    Context mContext;
    Properties mProperties;
    boolean mirror, collage, pip, blender, freeEdit, backgroundEraser, splash, faceSwap;
    boolean singlePhoto;
    boolean background;
    ArrayList<String> aspects;

    private Constants(Context context) {
        mContext = context;
        mProperties = new Properties();
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(R.raw.settings);
            mProperties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AndroidFileIO.close(in);
        }

        mirror = getBoolean("mirror");
        collage = getBoolean("collage");
        pip = getBoolean("pip");
        blender = getBoolean("blender");
        freeEdit = getBoolean("freeEdit");
        backgroundEraser = getBoolean("backgroundEraser");
        splash = getBoolean("splash");
        faceSwap = getBoolean("faceSwap");
        singlePhoto = getBoolean("singlePhoto");
        background = getBoolean("background");

        // e.g. "1:1, 4:3" gives ["1:1", "4:3"].
        aspects = new ArrayList<>();
        String aspectsValue = getValue("aspects");
        if (aspectsValue != null) {
            for (String aspect : aspectsValue.split(",")) {
                if (!aspect.trim().equals(""))
                    aspects.add(aspect.trim());
            }
        }

        formatResIDs = new ArrayList<>();
        if (background) {
            formatResIDs.add(new Pair<>(context.getResources().getIdentifier("color_bgd", "drawable", context.getPackageName()), TelmeLix.BACKGROUND));
        }
        formatCount = formatResIDs.size();
    }

    /**
     * The settings are read again for a new application (statics outlive it, e.g. between tests),
     * and with them formatResIDs and formatCount.
     */
    public static Constants getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null)
            appContext = context;
        if (instance == null || instance.mContext != appContext)
            instance = new Constants(appContext);
        return instance;
    }

    /**
     * Reads the settings again, for a new launch of the app and for each choice on the start
     * screen: the start screen's tiles change the copy read before.
     */
    public static Constants reload(Context context) {
        instance = null;
        return getInstance(context);
    }

    private boolean getBoolean(String key) {
        return Boolean.parseBoolean(getValue(key));
    }

    /**
     * The setting's text, or null when it is missing.
     */
    public String getValue(String key) {
        String value = mProperties.getProperty(key);
        return value == null ? null : value.trim();
    }

    /**
     * The list itself, so callers may remove entries from it.
     */
    public ArrayList<String> getAspects() {
        return aspects;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isCollage() {
        return collage;
    }

    public void setCollage(boolean collage) {
        this.collage = collage;
    }

    public boolean isPip() {
        return pip;
    }

    public void setPip(boolean pip) {
        this.pip = pip;
    }

    public boolean isBlender() {
        return blender;
    }

    public void setBlender(boolean blender) {
        this.blender = blender;
    }

    public boolean isFreeEdit() {
        return freeEdit;
    }

    public void setFreeEdit(boolean freeEdit) {
        this.freeEdit = freeEdit;
    }

    public boolean isBackgroundEraser() {
        return backgroundEraser;
    }

    public void setBackgroundEraser(boolean backgroundEraser) {
        this.backgroundEraser = backgroundEraser;
    }

    public boolean isSplash() {
        return splash;
    }

    public void setSplash(boolean splash) {
        this.splash = splash;
    }

    public boolean isFaceSwap() {
        return faceSwap;
    }

    public void setFaceSwap(boolean faceSwap) {
        this.faceSwap = faceSwap;
    }

    public boolean isSinglePhoto() {
        return singlePhoto;
    }

    public void setSinglePhoto(boolean singlePhoto) {
        this.singlePhoto = singlePhoto;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }
}
