package com.android.jsbcmasterapp.listener;

/**
 * Told when an item's check box in an edit list changes, so the page can update "select all".
 */
public interface CheckAllChooseListener {
    void checkAllChoose(boolean isSelected);
}
