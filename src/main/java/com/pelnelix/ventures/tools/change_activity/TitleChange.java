package com.pelnelix.ventures.tools.change_activity;

/**
 * An activity that can hide the host's default title bar (it draws its own).
 */
public interface TitleChange {
    void hideTitle();
}
