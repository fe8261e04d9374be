/*
 * Empty serializable type that declares no fields or methods.
 */
package com.dallavex.aapay.domain.other;

import java.io.Serializable;

public class EventInfo implements Serializable {
}
