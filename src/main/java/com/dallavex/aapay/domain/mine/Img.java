package com.dallavex.aapay.domain.mine;

import java.io.Serializable;

/**
 * A server image. localPath, localFileName and uri describe a picture picked on the device before
 * it is uploaded.
 */
public class Img extends UploadedFile implements Serializable {
    private String localPath;
    private String localFileName;
    private String uri;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
