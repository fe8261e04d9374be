/*
 * An ad entry with no fields of its own; all of its data comes from UploadedFile.
 */
package com.dallavex.aapay.domain.mine;

public class Ads extends UploadedFile {
}
