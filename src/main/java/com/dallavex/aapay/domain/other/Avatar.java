/*
 * Reuses Img unchanged under a separate type, adding no members.
 */
package com.dallavex.aapay.domain.other;

import com.dallavex.aapay.domain.mine.Img;

public class Avatar extends Img {
}
