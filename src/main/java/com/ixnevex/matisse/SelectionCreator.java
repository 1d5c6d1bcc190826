package com.ixnevex.matisse;

import android.content.Intent;

import com.ixnevex.matisse.engine.ImageEngine;
import com.ixnevex.matisse.ui.MatisseActivity;
import com.ixnevex.matrixnum.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The picker's settings, from {@link Matisse#choose(Set)}; {@link #forResult(int)} opens it.
 * The picking itself is the system's content chooser, which shows the chosen media type alone,
 * draws its own thumbnails and has no selection counter: showSingleMediaType, countable and
 * imageEngine are kept with the settings for that reason only.
 */
public final class SelectionCreator {

    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int themeId = R.style.Matisse_Dracula_ixnevex;
    private boolean showSingleMediaType;
    private boolean countable;
    private int maxSelectable = 1;
    private ImageEngine imageEngine;
    private String turnToClass;
    private final HashMap<String, String> keyValues = new HashMap<>();

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /** Theme of the picker screen. */
    public SelectionCreator theme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        this.showSingleMediaType = showSingleMediaType;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    /** At most this many files are picked; more than 1 lets the chooser pick several. */
    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /**
     * The screen (full class name) that gets the pick, as "extra_result_video_uri" plus the key
     * values, in place of a result to the caller; null returns the result as usual.
     */
    public SelectionCreator setTurnToClass(String className) {
        this.turnToClass = className;
        return this;
    }

    /** String extras that go with the pick, to the turn-to screen or in the result. */
    public SelectionCreator setKeyValues(Map<String, String> keyValues) {
        this.keyValues.clear();
        if (keyValues != null) {
            this.keyValues.putAll(keyValues);
        }
        return this;
    }

    /** Opens the picker; the caller's onActivityResult gets requestCode. */
    public void forResult(int requestCode) {
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            types[i++] = type.toString();
        }
        Intent intent = new Intent(matisse.getActivity(), MatisseActivity.class)
                .putExtra(MatisseActivity.EXTRA_MIME_TYPES, types)
                .putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable)
                .putExtra(MatisseActivity.EXTRA_THEME, themeId)
                .putExtra(MatisseActivity.EXTRA_TURN_TO_CLASS, turnToClass)
                .putExtra(MatisseActivity.EXTRA_KEY_VALUES, keyValues);
        matisse.startForResult(intent, requestCode);
    }
}
