package com.telraria.magicbox.products.downloader;

import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.model.kt.ProductThumbnailDownloadRequest;

/**
 * ImageDownloadThread for the My Resources thumbnails: a new product goes on with the My
 * Resources thumbnail loop.
 */
public class MyResourceImageDownloadThread extends ImageDownloadThread {

    public MyResourceImageDownloadThread(String thumbnailVersion, ProductThumbnailDownloadRequest request) {
        super(thumbnailVersion, request);
    }

    @Override
    protected void downloadedDoNext() {
        HomeActivity.homePresenter.myResourcesThumbnailDownloadedDoNext(request);
    }
}
