/*
 * Lists the four input kinds that PasswordView.setPasswordType accepts.
 */
package com.dallavex.aapay.password;

public enum PasswordType {
	NUMBER,
	TEXT,
	TEXTVISIBLE,
	TEXTWEB,
}
