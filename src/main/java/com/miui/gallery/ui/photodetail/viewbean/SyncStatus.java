/*
 * Names the three sync states a value can hold: SYNCED, UNSYNCED and UNKNOW.
 */
package com.miui.gallery.ui.photodetail.viewbean;

public enum SyncStatus {
    SYNCED,
    UNSYNCED,
    UNKNOW,
}
