/*
 * Plain holder for the progress answer: a top-level code plus a nested DataBean with the status,
 * page counts and deck link, each field read and written through its own getter and setter.
 */
package com.cynemex.ai38_v2.entity;

/**
 * Answer of the PPT service's progress call: pptStatus "building" with donePages of totalPages,
 * then "done" with the pptUrl of the deck.
 */
public class ProgressResponse {
    private int code;
    /**
     * Null until set, so callers reading getData().getPptStatus() need to check it first.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String pptStatus;
        /**
         * Both counts are primitive ints that default to 0, so an answer without page counts reads
         * as 0 of 0; a percentage worked out from donePages over totalPages has to guard that
         * zero.
         */
        private int donePages;
        private int totalPages;
        private String pptUrl;

        public String getPptStatus() {
            return pptStatus;
        }

        public void setPptStatus(String pptStatus) {
            this.pptStatus = pptStatus;
        }

        public int getDonePages() {
            return donePages;
        }

        public void setDonePages(int donePages) {
            this.donePages = donePages;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public String getPptUrl() {
            return pptUrl;
        }

        public void setPptUrl(String pptUrl) {
            this.pptUrl = pptUrl;
        }
    }
}
