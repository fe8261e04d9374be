/*
 * Declares no members, so instances carry no data of their own.
 */
package com.dallavex.aapay.domain.response;

public class UserLaunchAAResponse {
}
