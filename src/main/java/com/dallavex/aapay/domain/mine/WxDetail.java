/*
 * Empty serializable type with no fields or methods of its own.
 */
package com.dallavex.aapay.domain.mine;

import java.io.Serializable;

public class WxDetail implements Serializable {
}
