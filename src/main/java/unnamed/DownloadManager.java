/*
 * Runs string-keyed file downloads with an optional concurrency cap. A request comes in through
 * submit or an addTask overload as a ParamsWrapper. If the running count has reached maxTasks, it
 * is parked in waitingQueue. Otherwise a prepared FileDownloader is stored in downloaders and run
 * on the thread pool through a DownloadTask. Entries leave downloaders through removeTask,
 * stopTask or stopAll, and only removeTask then pulls the next waiting request. The downloaders
 * map, the waiting queue and the listener list are each guarded by synchronizing on that
 * collection itself.
 */
package unnamed;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.FileDownloader;
import com.zaltatro.download.IConfig;
import com.zaltatro.download.IOperator;
import com.zaltatro.download.IProgressListener;
import com.zaltatro.download.manager.ParamsWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理器入口类
 */
public class DownloadManager {

    /**
     * 线程池管理
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 下载的文件缓存 key文件唯一标识 value FileDownloader
     */
    private HashMap<String, FileDownloader> downloaders = new HashMap<String, FileDownloader>();

    /**
     * 下载队列，等待下载的数据
     */
    private Queue<DownloadTaskKey> waitingQueue = new LinkedList<DownloadTaskKey>();

    /**
     * 进度监听
     */
    private IProgressListener progressListener;

    /**
     * 进度监听列表
     */
    private ArrayList<IProgressListener> listeners = new ArrayList<IProgressListener>();

    /**
     * 操作数据库
     */
    private IOperator operator;

    /**
     * 配置文件
     */
    private IConfig config;

    /**
     * 最多下载任务数
     */
    private final int maxTasks;

    /**
     * 实例化一个下载管理器
     *
     * @param operator 提供数据库操作接口
     * @param maxTasks 最多下载任务数<br>
     *                 <b>注意</b>：当超过最多任务数量时会缓存队列下次使用
     * @param isDebug  是否打开调试模式，打开调试模式可以查看日志信息
     */
    public DownloadManager(IOperator operator, int maxTasks, boolean isDebug) {
        // Fields are assigned before the null check, but the exception stops construction, so no
        // caller gets a manager without an operator.
        this.operator = operator;
        this.maxTasks = maxTasks;

        if (this.operator == null) {
            throw new IllegalArgumentException("operator can not be null.");
        }
        // Debug logging is switched on or off only after the operator has passed the check.
        DebugLog.setDebug(isDebug);
    }

    /**
     * 获取下载任务队列数量
     *
     * @return
     */
    private int getDownloaderCount() {
        // Counts only tasks held in downloaders; entries in waitingQueue are not included, so this
        // is the number that submit compares against maxTasks.
        synchronized (downloaders) {
            return downloaders.size();
        }
    }

    /**
     * 创建线程
     *
     * @param params
     * @param listener
     * @return
     */
    private FileDownloader createDownloader(ParamsWrapper params, IProgressListener listener) {

        // Everything FileDownloader needs is read from the wrapper, including all sixteen
        // extension strings, which are passed through unchanged.
        int classId = params.getClassId();
        String key = params.getKey();
        String resUrl = params.getResUrl();
        String filePath = params.getFilePath();
        String fileName = params.getFileName();
        long fileSize = params.getFileSize();
        int isDelete = params.isDelete();

        String ext1 = params.getExt1();
        String ext2 = params.getExt2();
        String ext3 = params.getExt3();
        String ext4 = params.getExt4();
        String ext5 = params.getExt5();
        String ext6 = params.getExt6();
        String ext7 = params.getExt7();
        String ext8 = params.getExt8();
        String ext9 = params.getExt9();
        String ext10 = params.getExt10();
        String ext11 = params.getExt11();
        String ext12 = params.getExt12();
        String ext13 = params.getExt13();
        String ext14 = params.getExt14();
        String ext15 = params.getExt15();
        String ext16 = params.getExt16();

        FileDownloader downloader = new FileDownloader(resUrl, filePath, fileName, fileSize, key, classId,
                isDelete, ext1, ext2, ext3, ext4, ext5, ext6, ext7, ext8, ext9, ext10, ext11, ext12, ext13, ext14, ext15, ext16);
        // The manager's operator is shared by every downloader it creates.
        downloader.setOperator(this.operator);
        //设置任务进度回调
        TaskProgressListener innerListener = new TaskProgressListener(this);
        //向任务回调中写入当前任务的回调
        innerListener.setListener(listener);
        //将任务回调交给下载器
        downloader.setProgressListener(innerListener);

        // A downloader only receives a config when setConfig was called before this point; later
        // setConfig calls do not reach downloaders that already exist.
        if(this.config!=null){
            downloader.setConfig(this.config);
        }

        // prepare runs here, so both startDownload and enqueue get a downloader that is already
        // prepared.
        downloader.prepare();
        return downloader;
    }


    /**
     * 开始下一条等待下载数据
     */
    private void startNextWaiting() {
        DownloadTaskKey downloadTaskKey = null;

        // Only the poll happens under the queue lock; startDownload then runs outside it, so
        // submit and enqueue are not blocked while the next downloader is created.
        synchronized (waitingQueue) {
            if (!waitingQueue.isEmpty()) {
                downloadTaskKey = waitingQueue.poll();
            }
        }

        if (downloadTaskKey != null) {
            // This goes straight to startDownload without the maxTasks check in submit, so it
            // relies on being called just after a slot was freed.
            startDownload(downloadTaskKey.params, downloadTaskKey.listener);
        }
    }

    /**
     * 开始下载一个实例
     *
     * @param params
     * @param listener
     * @return
     */
    private boolean startDownload(ParamsWrapper params, IProgressListener listener) {

        boolean ok = false;

        String key = params.getKey();

        // A null or empty key is rejected with false before any downloader is built.
        if (key != null && !"".equals(key)) {
            boolean isNew = false;
            //判断任务是否已经创建
            synchronized (downloaders) {
                // First check under the lock. The downloader is then built outside the lock,
                // because createDownloader calls prepare, and the lock would otherwise block other
                // threads during that step.
                isNew = !downloaders.containsKey(key);
            }

            //如果任务未创建则新建任务
            if (isNew) {
                //获取下载器
                FileDownloader downloader = createDownloader(params, listener);

                synchronized (downloaders) {
                    //向任务列表添加任务
                    if (!downloaders.containsKey(key)) {
                        downloaders.put(key, downloader);
                        // The task is only queued on the executor while the map lock is held, so a
                        // key in downloaders always has at most one DownloadTask started from
                        // here.
                        executor.execute(new DownloadTask(this, downloader));
                    }
                }
            }
            // True for any usable key, including one that was already downloading and so started
            // nothing new.
            ok = true;
        }

        return ok;
    }

    /**
     * 获取下载状态
     *
     * @param key 文件key 当做文件的唯一标识
     * @return
     */
    public int getProgress(String key) {
        int progress = 0;
        synchronized (downloaders) {
            if (downloaders.containsKey(key)) {
                FileDownloader downloader = downloaders.get(key);
                DownloadFile downloadFile = downloader.getDownloadFile();

                long read = downloadFile.getHaveRead();
                long total = downloadFile.getFileSize();

                // A total of zero or less leaves the result at 0. For example, read 512 of total
                // 2048 gives 512 / 2048 * 100 = 25; read 3000 of 2048 gives 146, which is clamped
                // to 100.
                if (total > 0) {
                    progress = (int) ((float) read / (float) total * 100);

                    if (progress < 0) {
                        progress = 0;
                    } else if (progress > 100) {
                        progress = 100;
                    }
                }
            }
        }
        return progress;
    }

    /**
     * 通过key获取下载任务
     *
     * @param key
     * @return
     */
    public DownloadFile getDownloadFile(String key) {
        FileDownloader downloader = null;
        synchronized (downloaders) {
            // The lookup uses the task key that downloaders is indexed by.
            downloader = downloaders.get(key);
        }
        // Returns null both for an unknown key and for a key that is only waiting in the queue.
        return downloader != null ? downloader.getDownloadFile() : null;
    }

    /**
     * 获取进度更新事件监听
     *
     * @return
     */
    public IProgressListener getProgressListener() {
        return progressListener;
    }

    /**
     * 停止所有的下载
     */
    public void stopAll() {
        // The queue is cleared before the downloaders are stopped, so any startNextWaiting call
        // made after this point finds nothing to start.
        synchronized (waitingQueue) {
            waitingQueue.clear();
        }

        synchronized (downloaders) {
            if (downloaders != null) {
                try {
                    // Downloaders are copied to a list first and stopped from that list. Any
                    // exception ends the loop silently, so downloaders.clear() is then skipped.
                    ArrayList<FileDownloader> list = new ArrayList<FileDownloader>();
                    Set<String> keys = downloaders.keySet();
                    for (String key : keys) {
                        list.add(downloaders.get(key));
                    }
                    for (FileDownloader fd : list) {
                        fd.stop();
                    }
                    list.clear();
                    downloaders.clear();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 通知所有监听器信息
     *
     * @param downloadFile
     * @param data
     * @param eventType    1 进度变化，2 出错
     */
    void notifyListeners(DownloadFile downloadFile, int data, int eventType) {
        synchronized (listeners) {
            int n = listeners.size();
            DebugLog.log("listener", "listener size:" + n);
            for (int i = 0; i < n; i++) {
                IProgressListener listener = listeners.get(i);
                // Only eventType 1 (progress) and 2 (error) reach listeners; any other value is
                // ignored. Callbacks run while the listeners lock is held.
                if (eventType == 1) {
                    listener.onProgressChanged(downloadFile, data);
                } else if (eventType == 2) {
                    listener.onError(downloadFile, data);
                }
            }
        }
    }

    /**
     * 设置删除文件 删除包含了数据库数据 如果isDeleteLocalFile为真则删除本地存储文件 否则只删除数据库内容
     *
     * @param downloadFile
     * @param isDeleteLocalFile 是否删除本地文件
     */
    public void removeFile(DownloadFile downloadFile, boolean isDeleteLocalFile) {
        // A null file does nothing at all, including no callback.
        if (downloadFile != null) {
            String key = downloadFile.getKey();

            //优先停止任务
            stopTask(key);

            //如果需要删除文件 删除数据库 删除本地文件
            if (isDeleteLocalFile) {
                // Hard delete: the database row goes first, then the local file, but only if the
                // path is an existing regular file. A failure while deleting the file is
                // swallowed.
                operator.deleteFile(key);
                try {
                    File f = new File(downloadFile.getFilePath());
                    if (f.isFile()) {
                        f.delete();
                    }
                } catch (Exception e) {

                }
            } else {
                //删除将数据库是否删除状态
                String[] whereArgs = {key};
                // Soft delete: the row is kept and its isDelete column is set to 1 for the
                // matching key.
                HashMap<String, Object> values = new HashMap<String, Object>();
                values.put("isDelete", 1);
                operator.updateFile(values, "key = ? ", whereArgs);
            }

            // Only the single listener from setProgressListener is told about the removal, not the
            // listeners list.
            if (progressListener != null) {
                progressListener.onProgressChanged(downloadFile, 6);
            }
        }
    }

    /**
     * 配置文件
     *
     * @param config
     */
    public void setConfig(IConfig config) {
        this.config = config;
    }

    /**
     * 设置进度更新时间监听
     *
     * @param progressListener
     */
    public void setProgressListener(IProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 停止一个下载项目
     *
     * @param key
     */
    public void stopTask(String key) {
        synchronized (downloaders) {
            // Removing and stopping happen under one lock, so no other thread can pick up this
            // downloader between the two steps. An unknown key does nothing.
            FileDownloader task = downloaders.remove(key);
            if (task != null) {
                task.stop();
            }
        }
    }

    /**
     * 下载文件
     *
     * @param params
     * @param listener
     * @return
     */
    public boolean submit(ParamsWrapper params, IProgressListener listener) {

        //如果设置最大任务数 并且当前下载任务超过最大任务数则缓存该数据
        if (maxTasks > 0 && this.getDownloaderCount() >= maxTasks) {
            // A maxTasks of zero or less disables the cap. With maxTasks 3 and three running
            // tasks, the fourth request is queued instead of started.
            return enqueue(params, listener);
        }

        return startDownload(params, listener);
    }

    /**
     * 是否正在下载任务
     *
     * @param key
     * @return
     */
    public boolean isDownloading(String key) {
        synchronized (downloaders) {
            return downloaders.containsKey(key);
        }
    }

    /**
     * 添加下载任务
     *
     * @param key
     * @param targetPath
     * @param classId
     * @param listener
     * @return
     */
    public boolean addTask(String key, String targetPath, int classId, IProgressListener listener) {
        ParamsWrapper params = new ParamsWrapper();
        params.setKey(key);
        params.setClassId(classId);
        // This overload and the next use the key as the download URL.
        params.setResUrl(key);
        params.setFilePath(targetPath);
        // The file name is the text after the last "/", so "/data/a/b.apk" gives "b.apk". A path
        // with no "/" gives lastIndexOf -1, and the whole path becomes the name.
        params.setFileName(targetPath.substring(targetPath.lastIndexOf("/") + 1));

        return this.submit(params, listener);
    }

    /**
     * 添加下载任务
     *
     * @param key
     * @param targetPath
     * @param listener
     * @return
     */
    public boolean addTask(String key, String targetPath, IProgressListener listener) {
        ParamsWrapper params = new ParamsWrapper();
        params.setKey(key);
        params.setResUrl(key);
        params.setFilePath(targetPath);
        params.setFileName(targetPath.substring(targetPath.lastIndexOf("/") + 1));
        return this.submit(params, listener);
    }

    /**
     * 添加下载任务
     *
     * @param key
     * @param resUrl
     * @param targetPath
     * @param classId
     * @param listener
     * @return
     */
    public boolean addTask(String key, String resUrl, String targetPath, int classId, IProgressListener listener) {
        ParamsWrapper params = new ParamsWrapper();
        params.setKey(key);
        params.setClassId(classId);
        params.setResUrl(resUrl);
        params.setFilePath(targetPath);
        params.setFileName(targetPath.substring(targetPath.lastIndexOf("/") + 1));

        return this.submit(params, listener);
    }

    /**
     * 添加下载任务
     *
     * @param key
     * @param resUrl
     * @param targetPath
     * @param fileSize   文件大小跟传入获取的文件大小保持一致
     * @param classId
     * @param listener
     * @return
     */
    public boolean addTask(String key, String resUrl, String targetPath, long fileSize, int classId, IProgressListener listener) {
        ParamsWrapper params = new ParamsWrapper();
        params.setKey(key);
        params.setClassId(classId);
        params.setResUrl(resUrl);
        params.setFilePath(targetPath);
        // Unlike the overloads above, this one passes the expected file size to the downloader.
        params.setFileSize(fileSize);
        params.setFileName(targetPath.substring(targetPath.lastIndexOf("/") + 1));

        return this.submit(params, listener);
    }

    /**
     * 添加下载任务
     *
     * @param key
     * @param resUrl
     * @param filePath
     * @param fileName
     * @param fileSize 文件大小跟传入获取的文件大小保持一致
     * @param classId
     * @param listener
     * @return
     */
    public boolean addTask(String key, String resUrl, String filePath, String fileName, long fileSize, int classId, IProgressListener listener) {
        ParamsWrapper params = new ParamsWrapper();
        params.setKey(key);
        params.setClassId(classId);
        params.setResUrl(resUrl);
        // Here the directory and file name are given separately, so no name is derived from the
        // path.
        params.setFilePath(filePath);
        params.setFileSize(fileSize);
        params.setFileName(fileName);

        //如果设置最大任务数 并且当前下载任务超过最大任务数则缓存该数据
        return this.submit(params, listener);
    }


    /**
     * 向进度监听中添加一个监听器
     *
     * @param listener
     */
    public void addListener(IProgressListener listener) {
        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // event.
        if (listener != null) {
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    /**
     * 取消一个等待中的任务，并通知监听器
     *
     * @param key
     */
    public void cancelWaiting(String key) {
        if (key != null) {
            synchronized (waitingQueue) {
                Iterator<DownloadTaskKey> iterator = waitingQueue.iterator();

                DownloadTaskKey downloadTaskKey = null;
                // Only the first queued entry whose params key equals the given key is cancelled.
                while (iterator.hasNext()) {
                    DownloadTaskKey candidate = iterator.next();
                    if (key.equals(candidate.params.getKey())) {
                        downloadTaskKey = candidate;
                        break;
                    }
                }

                if (downloadTaskKey != null) {
                    //移除等待任务 移除成功后向回调添加状态
                    if (waitingQueue.remove(downloadTaskKey)) {
                        ParamsWrapper params = downloadTaskKey.params;
                        // The cancelled request never had a downloader in the map, so a
                        // DownloadFile is built from its params to report it. Only ext1 through
                        // ext10 are copied.
                        DownloadFile f = new DownloadFile();
                        f.setKey(key);
                        f.setClassId(params.getClassId());
                        f.setFileName(params.getFileName());
                        f.setFilePath(params.getFilePath());
                        f.setFileSize(params.getFileSize());
                        f.setResUrl(params.getResUrl());

                        f.setExt1(params.getExt1());
                        f.setExt2(params.getExt2());
                        f.setExt3(params.getExt3());
                        f.setExt4(params.getExt4());
                        f.setExt5(params.getExt5());
                        f.setExt6(params.getExt6());
                        f.setExt7(params.getExt7());
                        f.setExt8(params.getExt8());
                        f.setExt9(params.getExt9());
                        f.setExt10(params.getExt10());

                        // Both the request's own listener and the global listener get code 4.
                        // These callbacks run while the queue lock is held.
                        if (downloadTaskKey.listener != null) {
                            downloadTaskKey.listener.onProgressChanged(f, 4);
                        }
                        if (this.progressListener != null) {
                            this.progressListener.onProgressChanged(f, 4);
                        }
                    }
                }
            }
        }
    }

    /**
     * 将下载实例加入下载队列中
     *
     * @param params
     * @param listener
     * @return
     */
    public boolean enqueue(ParamsWrapper params, IProgressListener listener) {

        boolean ok = false;
        synchronized (waitingQueue) {
            DownloadTaskKey downloadTaskKey = new DownloadTaskKey();
            downloadTaskKey.params = params;
            downloadTaskKey.listener = listener;

            // Duplicate detection depends on DownloadTaskKey's equals. For a LinkedList, offer
            // returns true, so ok is false only when contains found a match.
            if (!waitingQueue.contains(downloadTaskKey)) {
                ok = waitingQueue.offer(downloadTaskKey);
            }
        }

        if (ok) {
            //创建并预处理下载器，但不加入下载池
            createDownloader(params, listener);
        }

        return ok;
    }

    /**
     * 是否正在等待下载
     *
     * @return
     */
    public boolean isWaiting(String key) {
        synchronized (waitingQueue) {
            // The probe carries only the key, so a match depends on DownloadTaskKey's equals
            // comparing queued entries by the params key.
            DownloadTaskKey downloadTaskKey = new DownloadTaskKey();
            ParamsWrapper params = new ParamsWrapper();
            params.setKey(key);
            downloadTaskKey.params = params;
            return waitingQueue.contains(downloadTaskKey);

        }
    }

    /**
     * 从进度监听中移除一个监听器
     *
     * @param listener
     */
    public void removeListener(IProgressListener listener) {
        synchronized (listeners) {
            // A listener that was never added is silently ignored.
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 从下载池中移除一个任务
     *
     * @param key 由外部控制任务停止则调用该方法 否则不建议调用
     */
    public void removeTask(String key) {
        synchronized (downloaders) {
            // The key is removed whether or not it was present, and the next waiting request is
            // started in either case.
            downloaders.remove(key);
        }

        // Called after the map lock is released, because startDownload takes that lock again.
        this.startNextWaiting();
    }
}
