/*
 * Ad-removal check results, each carrying the int that is stored in preferences.
 */
package com.fenbevik.simpletodo.common;

public enum RemovedAdsState {
    NOT_CHECK(0),
    CHECKED_PURCHASED(1),
    CHECKED_NOT_PURCHASED(2),
    CHECKED_CAN_RESTORED(3);

    private final int value;

    RemovedAdsState(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
