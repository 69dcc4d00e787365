/*
 * Downloads one file as several byte-range blocks fetched in parallel, and keeps the blocks and
 * the file record in the database so a later start can resume. startFileDownload checks the record
 * and runs this thread on the supplied pool. run probes the URL, following at most four redirects,
 * then splits the file into blocks, inserts them and hands each one to a FileBlockDownload. Block
 * callbacks update a shared map of per-block positions, whose sum gives overall progress, speed
 * and completion. setIFileDownload must be called before startFileDownload, because the pool is
 * needed there; pause and cancel stop the registered block downloads.
 */
package com.selbenix.app.download.file.fileDownload;

import android.text.TextUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.selbenix.app.MyApplication;
import com.selbenix.app.db.DaoManager;
import com.selbenix.app.download.file.bean.MovieFile;
import com.selbenix.app.download.file.bean.MovieFileBlock;
import com.selbenix.app.download.file.fileBlockDownload.FileBlockDownload;
import com.selbenix.app.download.file.fileBlockDownload.IFileBlockDownload;
import com.selbenix.app.tool.Utils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import okhttp3.Response;

/**
 * 单任务下载整个文件
 */
public class FileDownload extends Thread{
    /**
     * Blocks of this file; downSaveFile replaces it with the record's own block list, then appends
     * new blocks when none exist yet.
     */
    private List<MovieFileBlock> list =new CopyOnWriteArrayList<>();
    private MovieFile movieFile;
    private File file;//要保存到本地的文件
    /**
     * Number of blocks a fresh download is split into; forced to 1 when the server sends no
     * Accept-Ranges or sends none. Ignored on resume, where the stored blocks are used.
     */
    private int threadsNumber=9;//多少个线程进行下载
    private ConcurrentHashMap<String,String> headers;//设置的请求头
    private IFileDownload iFileDownload;//回调
    private ExecutorService cachedThreadPool;//线程池
    /**
     * Keyed by md5(url + endLength) of a block; holds only block downloads not yet finished, so an
     * empty map after a removal means every started block is done.
     */
    private ConcurrentHashMap<String,FileBlockDownload> fileBlockDownloadArrayMap=new ConcurrentHashMap<>();//控制线程子的
    /**
     * Same key as the map above, mapped to each block's last reported current location; the sum of
     * all values is used as the total downloaded bytes.
     */
    private ConcurrentHashMap<String,Long> downloadLenthArrayMap=new ConcurrentHashMap<>();//控制线程子块的进度
    /**
     * Caps redirect following at four hops; it is never reset, so it counts across the whole life
     * of this object.
     */
    private int locationItem=0;//重定向次数

    /**
     * Timestamp and total of the last progress report; speed is the byte difference over the
     * elapsed time between two reports.
     */
    private long time=0,upDownloadSize=0;//计算速度总下载大小
    /**
     * While false, other progress callbacks skip building a report.
     */
    private boolean isCan=true;//是否正在操作计算速度总下载大小
    /**
     * Volatile so a pause or cancel from another thread is seen by the pool thread before it
     * probes the URL.
     */
    private volatile boolean stopped;//暂停或取消后不再开始
    //获取下载线程数子任务进度回调
    IFileBlockDownload iFileBlockDownload=new IFileBlockDownload() {
        @Override
        public void onProgress(int flag,MovieFileBlock block) {

            if (block != null) {
                // Positions are recorded on every call, but a report is built at most every 700
                // ms. Example: blocks at 100, 200 and 300 give a total of 600; if the last report
                // had 400 and 700 ms passed, the speed is formatted from 200 bytes over 700 ms.
                downloadLenthArrayMap.put(Utils.md5(block.getUrl() + block.getEndLength()), block.getCurrentLocation());
                if ((System.currentTimeMillis() - time >= 700) && isCan){
                    isCan=false;
                    long downloadSize=0;
                    Iterator<Map.Entry<String, Long>> entries = downloadLenthArrayMap.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry<String, Long> entry = entries.next();
                        downloadSize+=entry.getValue();
                    }
                    // No speed is computed on the first report, since time and upDownloadSize
                    // still hold 0.
                    if (time!=0&&upDownloadSize!=0) {
                        movieFile.setSpeed(Utils.formatSpeed(downloadSize-upDownloadSize,System.currentTimeMillis()-time));
                    }
                    movieFile.setCurrentLocation(downloadSize);
                    movieFile.setProgress(Utils.calcPercent(downloadSize,movieFile.getLength()));
                    movieFile.setMode(0);
                    if (iFileDownload!=null){
                        iFileDownload.onProgress(movieFile);
                    }
                    // Only the block that triggered this report is written here; other blocks
                    // reach the database through their own reports, pause or completion.
                    MyApplication.movieFileBlockDao.update(block);
                    upDownloadSize=downloadSize;
                    time=System.currentTimeMillis();
                    isCan=true;
                }
            }
        }

        @Override
        public synchronized void onDownloadComplete(int flag,MovieFileBlock block) {
            if (block != null) {
                downloadLenthArrayMap.put(Utils.md5(block.getUrl() + block.getEndLength()), block.getCurrentLocation());
                fileBlockDownloadArrayMap.remove(Utils.md5(block.getUrl() + block.getEndLength()));

                MyApplication.movieFileBlockDao.update(block);
                if (fileBlockDownloadArrayMap.size()==0){//等于0就证明下载完成
                    movieFile.setSpeed("0K/s");
                    long downloadSize=0;
                    Iterator<Map.Entry<String, Long>> entries = downloadLenthArrayMap.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry<String, Long> entry = entries.next();
                        downloadSize+=entry.getValue();
                    }
                    movieFile.setCurrentLocation(downloadSize);
                    movieFile.setProgress(Utils.calcPercent(downloadSize,movieFile.getLength()));
                    movieFile.setMode(3);
                    if(downloadSize==0){
                        movieFile.setMode(4);
                    }
                    MyApplication.movieFileDao.update(movieFile);
                    if (downloadSize!=0) {
                        if (iFileDownload != null) {
                            iFileDownload.onDownloadComplete(movieFile);
                        }
                    }else{
                        if (iFileDownload != null) {
                            iFileDownload.onError(movieFile,null);
                        }
                    }
                }
            }
        }

        @Override
        public void onError(int flag,MovieFileBlock block, Exception e) {
            // A failure in one block pauses every running block and marks the whole file as paused
            // (mode 1) before reporting the error.
            movieFile.setMode(1);
            Iterator<Map.Entry<String, FileBlockDownload>> entries = fileBlockDownloadArrayMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, FileBlockDownload> entry = entries.next();
                entry.getValue().pause();
            }
            AndroidNetworking.cancel(Utils.md5(movieFile.getUrl()));
            MyApplication.movieFileBlockDao.update(block);
            if (iFileDownload!=null){
                iFileDownload.onError(movieFile,e);
            }
        }

        @Override
        public void onPause(int flag,MovieFileBlock block) {
            if (block != null) {
                MyApplication.movieFileBlockDao.update(block);
            }
        }

        @Override
        public void onCancel(int flag,MovieFileBlock block) {
            // A cancelled block's database row is deleted; any exception from the delete is
            // ignored.
            if (block != null) {
                try {
                    MyApplication.movieFileBlockDao.delete(block);
                }catch (Exception e){

                }

            }


        }
    };

    public FileDownload(){

    }

    /***
     * 设置线程数
     * @param threadsNumber
     */
    public FileDownload setThreadsNumber(int threadsNumber){
        this.threadsNumber=threadsNumber;
        return this;
    }

    /***
     * 设置回调及线程池
     */
    public FileDownload setIFileDownload(IFileDownload iFileDownload, ExecutorService cachedThreadPool){
        // The pool runs this thread in startFileDownload and is also passed to every
        // FileBlockDownload.
        this.iFileDownload=iFileDownload;
        this.cachedThreadPool=cachedThreadPool;
        return this;
    }


    /**
     *
     * @Description 开始下载
     *
     */
    public void startFileDownload(MovieFile movieFile){

        // A URL, directory and file name are all required; otherwise the mode is set to 2 and
        // onError fires with a null exception, with a null record if none was given.
        if (movieFile!=null &&
                !TextUtils.isEmpty(movieFile.getUrl())&&
                !TextUtils.isEmpty(movieFile.getFileSrc())&&
                !TextUtils.isEmpty(movieFile.getFileName())) {
            // fileSrc is used as the directory; fileName is joined to it below to make the target
            // file.
            File file = new File(movieFile.getFileSrc());
            if (!file.exists()){
                file.mkdirs();
            }
            this.movieFile=movieFile;
            if (TextUtils.isEmpty(movieFile.getHeaders())) {
                headers = new ConcurrentHashMap<>();
            }else{
                // Headers are stored on the record as JSON, and each new block receives a copy of
                // them.
                this.headers = Utils.jsonToConcurrentMap(movieFile.getHeaders());
            }
            this.file = new File(movieFile.getFileSrc()+"/"+movieFile.getFileName());

            // Clears the flag left by an earlier pause or cancel so this object can be started
            // again.
            stopped = false;
            cachedThreadPool.execute(this);
        }else{
            if (movieFile!=null)
                movieFile.setMode(2);
            if (iFileDownload!=null){
                iFileDownload.onError(movieFile,null);
            }
        }
    }


    /**
     *
     * @Description 仅仅只是单个线程的删除哦
     *
     */
    public void cancel(){
        // Needs a prior startFileDownload, since movieFile and file are dereferenced without
        // checks. Unlike pause, the partial file is deleted.
        stopped = true;
        movieFile.setMode(2);
        try {
            Iterator<Map.Entry<String, FileBlockDownload>> entries = fileBlockDownloadArrayMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, FileBlockDownload> entry = entries.next();
                entry.getValue().cancel();
            }
        }catch (Exception e){

        }

        AndroidNetworking.cancel(Utils.md5(movieFile.getUrl()));
        if (file.exists()) {//把文件也删除了吧
            file.delete();
        }
        if (iFileDownload!=null){
            iFileDownload.onCancel(movieFile);
        }
    }


    /**
     *
     * @Description 暂停 已经下载的部分不会再次去下载的
     *
     */
    public void pause(){
        // Mode 1 marks the file as paused; the block positions already stored let a later start
        // skip finished bytes.
        stopped = true;
        this.movieFile.setMode(1);
        //循环任务 先暂停
        Iterator<Map.Entry<String, FileBlockDownload>> entries = fileBlockDownloadArrayMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, FileBlockDownload> entry = entries.next();
            entry.getValue().pause();
        }
        AndroidNetworking.cancel(Utils.md5(movieFile.getUrl()));
        if (iFileDownload!=null){
            if (this.movieFile!=null)
                iFileDownload.onPause(this.movieFile);
        }

    }


    @Override
    public void run() {
        super.run();
        // Gives the record its database session so downSaveFile can read its stored blocks.
        this.movieFile.__setDaoSession(DaoManager.getInstance().getDaoSession());
        downSaveFile(movieFile.getUrl());
    }

    /***
     * 获取文件信息并分块下载，遇到重定向时再次请求
     * @param url
     */
    private void downSaveFile(String url){
        // Also ends redirect recursion if a pause or cancel arrived, or if a redirect had no
        // Location header.
        if (TextUtils.isEmpty(url) || stopped){
            return;
        }
        movieFile.setMode(0);


        list=movieFile.getMovieFileBlocks();
        // Stored blocks mean a resume, so no probe request is made.
        if (list!=null && list.size()>0){//说明区块已经存在 直接下载吧 不需要在去请求网络了
            downloadFileBlock();
        }else{
            ANRequest.GetRequestBuilder getRequestBuilder=  AndroidNetworking.get(url);
            if (headers!=null){
                getRequestBuilder.addHeaders(headers);
            }

            // A blocking request on this pool thread; the body is closed at once because only the
            // headers are used.
            ANResponse response=getRequestBuilder.build().executeForOkHttpResponse();

            if (response.isSuccess()){
                response.getOkHttpResponse().body().close();


                if (!this.file.exists()){
                    try {
                        this.file.createNewFile();
                    }catch (Exception e){
                        e.printStackTrace();
                        if (iFileDownload!=null){
                            iFileDownload.onError(movieFile,null);
                        }
                        return;
                    }

                }

                Response okHttpResponse = response.getOkHttpResponse();

                // A missing Content-Length gives size 0, so every block gets length 0 and the last
                // block ends at -1.
                String fileSizeString = okHttpResponse.headers().get("Content-Length");
                long fileSize;
                if (TextUtils.isEmpty(fileSizeString)){
                    fileSize=0;
                }else{
                    fileSize=Long.parseLong(fileSizeString);
                }
                String accept=okHttpResponse.headers().get("Accept-Ranges");
                //这个返回none表示不支持

                if (TextUtils.isEmpty(accept)||accept.contains("none")){
                    //开一条线程下载
                    threadsNumber=1;
                }

                //设置文件大小
                movieFile.setLength(fileSize);
                //修改一下文件大小到数据库吧
                MyApplication.movieFileDao.update(movieFile);
                // Integer division, so round changes nothing. Example: 1000 bytes over 3 blocks
                // gives 333, with ranges 0-332 and 333-665; the last block takes 666-999, a length
                // of 334, which absorbs the remainder.
                long block = Math.round(fileSize / threadsNumber);

                //每个线程平CPU 但是最后匹配最后一个确保一定下载完整 避免如果无法整除就不能下载完
                for (int i = 0; i < threadsNumber; i++) {

                    long startPoint=block * i;//那个作为起点
                    MovieFileBlock movieFileBlock = new MovieFileBlock()
                            .setHeaders(Utils.toJsonConcurrentMap(headers))

                            .setStratLength(startPoint)
                            .setCurrentLocation(0L)

                            .setFileSrc(movieFile.getFileSrc())
                            .setFileName(movieFile.getFileName())

                            .setUrl(url);


                    if ((i + 1) != threadsNumber) {
                        movieFileBlock
                                .setEndLength(((block * (i + 1)) - 1))
                                .setLength((block * (i + 1))-startPoint);

                    } else {//最后一条线程
                        movieFileBlock.setEndLength(fileSize - 1)
                                .setLength((fileSize-movieFileBlock.getStratLength()));

                    }
                    movieFileBlock.setMovieFileID(movieFile.getId());
                    MyApplication.movieFileBlockDao.insert(movieFileBlock);


                    list.add(movieFileBlock);

                }
                movieFile.resetMovieFileBlocks();
                downloadFileBlock();

            }else{

                // A 301, 302 or 303 retries downSaveFile with the Location header, up to four
                // times; any other failure sets mode 4 and reports the response error.
                if (locationItem<4&& (response.getError().getErrorCode() == 303
                        || response.getError().getErrorCode() == 302
                        || response.getError().getErrorCode() == 301)){//如果是重定向到别的地址 重新再请求一次
                    locationItem++;
                    downSaveFile(response.getOkHttpResponse().header("Location"));
                }else{
                    movieFile.setMode(4);
                    if (iFileDownload!=null){
                        iFileDownload.onError(movieFile,response.getError());
                    }
                }

            }
        }

    }
    /***
     * 下载任务块
     */
    private void downloadFileBlock(){
        if (list==null){
            return;
        }
        //进行下载
        for (int i = 0; i < list.size(); i++) {

            MovieFileBlock movieFileBlock=list.get(i);

            // Seeds the map with stored positions, including finished blocks, so totals after a
            // resume count bytes that were already downloaded.
            downloadLenthArrayMap.put(Utils.md5(movieFileBlock.getUrl() + movieFileBlock.getEndLength()),
                    movieFileBlock.getCurrentLocation());

            // Blocks already in mode 3 are not registered, so they never reach the running map.
            if (movieFileBlock.getMode()==3){//已经下载完成的就无需要继续下载了
                continue;
            }

            FileBlockDownload fileBlockDownload
                    =new FileBlockDownload()
                    .setIFileBlockDownload(iFileBlockDownload,cachedThreadPool);

            // Every block is registered before any starts, so a block that finishes early cannot
            // find the map empty while others are still to start.
            fileBlockDownloadArrayMap.put(Utils.md5(movieFileBlock.getUrl() + movieFileBlock.getEndLength()), fileBlockDownload);
        }

        if (iFileDownload!=null){
            // Fires before the blocks start, so it cannot follow their completion; on fresh starts
            // and on resumes alike.
            iFileDownload.onStart(movieFile);
        }

        // Each registered block starts with its list index, which comes back as the flag in its
        // callbacks.
        for (int i = 0; i < list.size(); i++) {
            FileBlockDownload fileBlockDownload = fileBlockDownloadArrayMap.get(Utils.md5(list.get(i).getUrl() + list.get(i).getEndLength()));
            if (fileBlockDownload != null) {
                fileBlockDownload.startDownload(i, list.get(i));
            }
        }
    }

}
