/*
 * Collects what a share shows, filled only through the nested Builder. Each builder method writes
 * one field of a single ShareContent and returns the builder for chaining, and build returns that
 * same instance. Only title, desc, picUrl and shareUrl have getters; the other six fields have
 * none.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * What a share shows; built with ShareContent.Builder.
 */
public class ShareContent {
    private String title;
    private String desc;
    private String picUrl;
    private String shareUrl;
    private long earning;
    private boolean circleShare;
    private int circleShareType;
    private String circleShareId;
    private boolean copyToShare;
    private String miniProgramPath;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public static class Builder {
        /**
         * Created once per Builder, and build hands out this same object. A setter called after
         * build therefore changes the ShareContent already returned, and two build calls return
         * one shared instance.
         */
        private final ShareContent content = new ShareContent();

        public Builder title(String title) {
            content.title = title;
            return this;
        }

        public Builder desc(String desc) {
            content.desc = desc;
            return this;
        }

        public Builder picUrl(String picUrl) {
            content.picUrl = picUrl;
            return this;
        }

        public Builder shareUrl(String shareUrl) {
            content.shareUrl = shareUrl;
            return this;
        }

        public Builder earning(long earning) {
            content.earning = earning;
            return this;
        }

        public Builder circleShare(boolean circleShare) {
            content.circleShare = circleShare;
            return this;
        }

        public Builder circleShareType(int circleShareType) {
            content.circleShareType = circleShareType;
            return this;
        }

        public Builder circleShareId(String circleShareId) {
            content.circleShareId = circleShareId;
            return this;
        }

        public Builder copyToShare(boolean copyToShare) {
            content.copyToShare = copyToShare;
            return this;
        }

        public Builder miniProgramPath(String miniProgramPath) {
            content.miniProgramPath = miniProgramPath;
            return this;
        }

        public ShareContent build() {
            // Performs no checks, so any field left unset keeps its Java default: null, 0 or
            // false.
            return content;
        }
    }
}
