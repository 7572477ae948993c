/*
 * Holds a single serializable favorite flag for a media item, read and written through one
 * getter/setter pair.
 */
package com.miui.gallery.model;

import java.io.Serializable;

public class FavoriteInfo implements Serializable {
    private boolean mIsFavorite;

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        mIsFavorite = isFavorite;
    }
}
