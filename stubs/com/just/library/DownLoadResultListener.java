package com.just.library;

/**
 * Stand-in for the web-view library's download callback, which no registry serves: AgentWeb calls
 * it when a download starts, ends or fails.
 */
public interface DownLoadResultListener {

    /**
     * @param path file that was written in full
     */
    void success(String path);

    /**
     * @param path   file the download was writing
     * @param resUrl address the file came from
     * @param cause  what went wrong
     * @param e      the failure
     */
    void error(String path, String resUrl, String cause, Throwable e);

    /**
     * @param path     file the download writes into
     * @param resUrl   address the file comes from
     * @param fileName the file's name as the download lists show it
     */
    void start(String path, String resUrl, String fileName);
}
