/*
 * Holds the settings for one DownloadManager download. They are filled in through Builder and read
 * field by field by FileDownloader when it builds the system request. Headers start empty and all
 * three flags start true, so a bare builder(url).build() shows progress and completion
 * notifications and lists the file in the Downloads UI. A null filepath makes FileDownloader save
 * to the public Downloads directory, under a name taken from the URL.
 */
package com.valledor.network.download;

import java.util.HashMap;
import java.util.Map;

public class DownloadRequest {
    public String url;
    public Map<String, String> requestHeaders;
    public String filepath;
    public String title;
    public String mimeType;
    public boolean showNotification;
    public boolean showCompleteNotification;
    public boolean visibleInDownloadsUi;

    private DownloadRequest(Builder builder) {
        this.url = builder.url;
        // The request keeps the builder's own header map, not a copy, so headers added to the
        // builder after build() show up here as well.
        this.requestHeaders = builder.requestHeaders;
        this.filepath = builder.filepath;
        this.title = builder.title;
        this.mimeType = builder.mimeType;
        this.showNotification = builder.showNotification;
        this.showCompleteNotification = builder.showCompleteNotification;
        this.visibleInDownloadsUi = builder.visibleInDownloadsUi;
    }

    public static Builder builder(String url) {
        return new Builder(url);
    }

    public static class Builder {
        private final String url;
        private final Map<String, String> requestHeaders;
        private String filepath;
        private String title;
        private String mimeType;
        private boolean showNotification = true;
        private boolean showCompleteNotification = true;
        private boolean visibleInDownloadsUi = true;

        public Builder(String url) {
            this.url = url;
            this.requestHeaders = new HashMap<>();
        }

        /**
         * Merges headerMap into the headers gathered so far; a key that is already present takes
         * the new value.
         */
        public Builder requestHeader(Map<String, String> headerMap) {
            this.requestHeaders.putAll(headerMap);
            return this;
        }

        public Builder addRequestHeader(String key, String value) {
            this.requestHeaders.put(key, value);
            return this;
        }

        /**
         * A file path that FileDownloader uses as is, both as the destination and for its check
         * for an already downloaded file.
         */
        public Builder filepath(String filepath) {
            this.filepath = filepath;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder mimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public Builder showCompleteNotification(boolean showCompleteNotification) {
            this.showCompleteNotification = showCompleteNotification;
            return this;
        }

        public Builder visibleInDownloadsUi(boolean visibleInDownloadsUi) {
            this.visibleInDownloadsUi = visibleInDownloadsUi;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
