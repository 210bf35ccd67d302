/*
 * Callback that TabishTypeFragment fires after saving the newly chosen type position.
 */
package com.valmeren.antistress.ui.fragments.tabish;

public interface TabishSelectionListener {
    void onSelection();
}
