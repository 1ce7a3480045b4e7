package com.telraria.magicbox.products.downloader;

import com.telraria.magicbox.products.activities.FolderProductManager;
import com.telraria.magicbox.products.downloader.kt.ProductDownloadThread;

import java.util.HashMap;

/**
 * The product download of FolderProductManager: the same download, with its progress and result
 * going to the folder screen's manager.
 */
public class FolderProductDownloadThread extends ProductDownloadThread {

    private final FolderProductManager folderProductManager;

    public FolderProductDownloadThread(FolderProductManager folderProductManager) {
        super(null);
        this.folderProductManager = folderProductManager;
    }

    @Override
    public void downloadCompleted(HashMap<String, String> result) {
        folderProductManager.onProductDownloadCompleted(result);
    }

    @Override
    public void progressUpdated(HashMap<String, String> progress) {
        folderProductManager.updateProgress(progress);
    }
}
