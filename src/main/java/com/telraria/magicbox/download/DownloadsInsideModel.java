package com.telraria.magicbox.download;

/**
 * Counts of the items inside a course level: all, downloadable, downloaded, and whether one is
 * downloading now.
 */
public class DownloadsInsideModel {
    private int totalCount;
    private int totalDownloadableItemCount;
    private int downloadedCount;
    private boolean isDownloading;

    public int getTotalCount() { return totalCount; }
    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }
    public int getTotalDownloadableItemCount() { return totalDownloadableItemCount; }
    public void setTotalDownloadableItemCount(int count) { this.totalDownloadableItemCount = count; }
    public int getDownloadedCount() { return downloadedCount; }
    public void setDownloadedCount(int downloadedCount) { this.downloadedCount = downloadedCount; }
    public boolean isDownloading() { return isDownloading; }
    public void setDownloading(boolean downloading) { isDownloading = downloading; }
}
