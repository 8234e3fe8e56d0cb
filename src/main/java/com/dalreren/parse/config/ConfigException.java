/*
 * Checked IOException subtype that ConfigFile.load throws for malformed config text.
 */
package com.dalreren.parse.config;

import java.io.IOException;

public class ConfigException extends IOException {

	public ConfigException() {
		super();
	}

	public ConfigException(String message) {
		super(message);
	}
}
