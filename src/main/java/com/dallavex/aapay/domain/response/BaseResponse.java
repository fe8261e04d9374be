/*
 * Empty serializable base that ContentResponse and FindFriendsResponse extend, adding nothing.
 */
package com.dallavex.aapay.domain.response;

import java.io.Serializable;

public class BaseResponse implements Serializable {
}
