/*
 * Holds the service's answer as plain fields. The getters and setters only store and return
 * values, with no checks. A field that is never set stays at its default: data is null, and code
 * is 0, which reads as success.
 */
package com.cynemex.ai38_v2.entity;

/**
 * Answer of the PPT service to createOutline, createOutlineByDoc, create and createPptByOutline.
 * code 0 is success; desc carries the reason otherwise.
 */
public class CreateResponse {
    private int code;
    private String desc;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The data part of the answer, with the outline parsed into OutlineVo. Each field is null
     * unless it is set, and the fields a caller gets back depend on which of the four calls was
     * made.
     */
    public static class DataBean {
        /** Task id, polled through progress. */
        private String sid;
        private String pptUrl;
        private String coverImgSrc;
        private String title;
        private OutlineVo outlineFormat;

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getPptUrl() {
            return pptUrl;
        }

        public void setPptUrl(String pptUrl) {
            this.pptUrl = pptUrl;
        }

        public String getCoverImgSrc() {
            return coverImgSrc;
        }

        public void setCoverImgSrc(String coverImgSrc) {
            this.coverImgSrc = coverImgSrc;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public OutlineVo getOutlineFormat() {
            return outlineFormat;
        }

        public void setOutlineFormat(OutlineVo outlineFormat) {
            this.outlineFormat = outlineFormat;
        }
    }
}
