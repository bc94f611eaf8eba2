/*
 * Runnable passed to the manager's thread pool; its run method calls startTask on the one
 * FileDownloader it was built with.
 */
package unnamed;

import com.zaltatro.download.FileDownloader;

class DownloadTask implements Runnable {

    private final FileDownloader downloader;

    final DownloadManager owner;

    DownloadTask(DownloadManager owner, FileDownloader downloader) {
        this.owner = owner;
        this.downloader = downloader;
    }

    @Override
    public void run() {
        this.downloader.startTask();
    }
}
