/*
 * Read-only country record pairing a country code with a name and a base name, all set by the
 * constructor with no checks.
 */
package com.minevia.engine.datatypes;

public class Country
{
	private String countryCode;
	private String name;
	private String baseName;
	
	public Country(String countryCode, String name, String baseName)
	{
		this.countryCode = countryCode;
		this.name = name;
		this.baseName = baseName;
	}
	
	public String getCountryCode() {
		return countryCode;
	}
	
	public String getName() {
		return name;
	}
	
	public String getBaseName() {
		return baseName;
	}
}
