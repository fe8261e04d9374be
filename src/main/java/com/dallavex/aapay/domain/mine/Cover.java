/*
 * Reuses UploadedFile's id and path unchanged under its own type.
 */
package com.dallavex.aapay.domain.mine;

import java.io.Serializable;

public class Cover extends UploadedFile implements Serializable {
}
