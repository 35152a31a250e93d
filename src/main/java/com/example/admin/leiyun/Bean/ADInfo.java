package com.example.admin.leiyun.Bean;

/**
 * One banner of a carousel: its picture url and the content it stands for.
 */
public class ADInfo {

    private String url;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
