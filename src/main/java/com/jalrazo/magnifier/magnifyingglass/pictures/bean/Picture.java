/*
 * Serializable holder for one picture's uri, file path and last-modified time, each set and read
 * through plain accessors with no checks, so any field may stay null or zero.
 */
package com.jalrazo.magnifier.magnifyingglass.pictures.bean;

import java.io.Serializable;

public class Picture implements Serializable {

    private String uri;
    private String path;
    private long lastModified;

    public long getLastModified() {
        return lastModified;
    }

    public String getPath() {
        return path;
    }

    public String getUri() {
        return uri;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
