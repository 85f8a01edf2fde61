package cn.m4399.ad.spi;

/**
 * A downloader the host may supply for the APKs that ads offer.
 */
public interface Downloader {

    /**
     * saveDir comes from AdManager.getDownloadDir(); url is the ad's raw link.
     */
    void download(String url, String saveDir);
}
