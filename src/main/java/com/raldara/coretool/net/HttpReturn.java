package com.raldara.coretool.net;

/**
 * HTTP 返回：状态码和返回内容
 */
public class HttpReturn {

    public int code;

    private byte[] bytes;

    public HttpReturn(int code, byte[] bytes) {
        this.code = code;
        this.bytes = bytes == null ? new byte[0] : bytes;
    }

    public int getCode() {
        return code;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
