/*
 * Empty serializable type with no fields or methods of its own.
 */
package com.dallavex.aapay.domain.response;

import java.io.Serializable;

public class AccusationDetailsResponse implements Serializable {
}
