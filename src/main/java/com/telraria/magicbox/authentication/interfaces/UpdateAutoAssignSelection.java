package com.telraria.magicbox.authentication.interfaces;

/**
 * Told by the auto-assign adapter which row was tapped.
 */
public interface UpdateAutoAssignSelection {
    void updateSelectionStatus(int position);
}
