package com.dallavex.aapay.domain.mine;

/**
 *
 * 崩溃文件
 */
public class LogFiles extends UploadedFile {
}
