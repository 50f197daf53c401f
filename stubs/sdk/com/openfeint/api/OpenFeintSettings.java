package com.openfeint.api;

/**
 * Stand-in for the OpenFeint SDK's application settings (name, product key, secret, client id).
 */
public class OpenFeintSettings {
	public String name, key, secret, id;

	public OpenFeintSettings(String name, String key, String secret, String id) {
		this.name = name;
		this.key = key;
		this.secret = secret;
		this.id = id;
	}
}
