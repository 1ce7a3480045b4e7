package com.telraria.magicbox.common.database;

/**
 * A user's own state for one product: downloaded, favourite and when the favourite last changed.
 */
public class UserExtraData {
    public String productId;
    public String isDownloaded;
    public String isFavorite;
    public String favoriteModifiedTime;
}
