/*
 * Serializable base for Cover and Img that holds a boxed id, null until set, and a path string.
 */
package com.dallavex.aapay.domain.mine;

import java.io.Serializable;

public class UploadedFile implements Serializable {
    private Long id;
    private String path;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
