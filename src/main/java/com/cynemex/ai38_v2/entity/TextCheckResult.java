package com.cynemex.ai38_v2.entity;

import java.util.List;

/**
 * Result of the backend's text check (AiInterface.textCheck): conclusionType 1 compliant,
 * 2 not compliant, 3 doubtful, 4 check failed; data lists the hits with their messages.
 */
public class TextCheckResult {
    private String conclusion;
    private int conclusionType;
    private String error_msg;
    private List<DataBean> data;

    public String getConclusion() {
        return conclusion;
    }

    public int getConclusionType() {
        return conclusionType;
    }

    public String getError_msg() {
        return error_msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
