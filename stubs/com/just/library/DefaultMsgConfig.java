package com.just.library;

/**
 * Stand-in for the web-view library's message settings, which no registry serves: holds the text
 * that the download notification shows.
 */
public class DefaultMsgConfig {

    private DownLoadMsgConfig downLoadMsgConfig = new DownLoadMsgConfig();

    public DownLoadMsgConfig getDownLoadMsgConfig() {
        return downLoadMsgConfig;
    }

    /**
     * One text here; AgentWeb's also holds its download dialogs' other texts.
     */
    public static class DownLoadMsgConfig {

        private String fileDownLoad = "";

        /**
         * @return the title of the running download's notification
         */
        public String getFileDownLoad() {
            return fileDownLoad;
        }

        public void setFileDownLoad(String fileDownLoad) {
            this.fileDownLoad = fileDownLoad;
        }
    }
}
