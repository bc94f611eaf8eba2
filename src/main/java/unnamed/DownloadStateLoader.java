/*
 * Fills the shared CoreDownloadHelp.sDownloadStateTable from every stored download record. Each
 * key maps to true when its state is 5 and to false otherwise. As a Runnable, it runs on whichever
 * thread executes it.
 */
package unnamed;

import android.content.Context;

import com.framework.download.CoreDownloadHelp;
import com.framework.download.DownloadOperator;
import com.zaltatro.download.DownloadFile;

import java.util.List;

public class DownloadStateLoader implements Runnable {
    private final Context context;
    public DownloadStateLoader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        /** init sDownloadStateTable*/
        DownloadOperator operator = new DownloadOperator(context);
        // Null where, arguments and order select every row of the table in one query.
        List<DownloadFile> downloadFiles = operator.query(null, null, null);
        if (downloadFiles != null && downloadFiles.size() > 0) {
            for (DownloadFile downloadFile : downloadFiles) {
                boolean isDownloadFinish = downloadFile.getState() == 5;
                CoreDownloadHelp.sDownloadStateTable.put(downloadFile.getKey(), isDownloadFinish);
            }
        }
    }
}
