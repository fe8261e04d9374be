/*
 * Empty class that declares no fields, methods or supertype beyond Object.
 */
package com.raldara.tytw.aapay.domain.response;

public class UserLaunchAAResponse {

}
