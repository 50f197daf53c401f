package com.minevia.engine.datatypes;

public class Character
{
	private int id;
	private String name;
	private String normalizedName;
	private String description;
	private String sourceUrl;
	private String copyrightLicenseName;
	private String copyrightLicenseUrl;
	/**
	 * Kept as a String rather than parsed into a date type, so callers get back exactly the text
	 * that was passed in.
	 */
	private String copyrightValidityDate;
	private String author;
	
	public Character(int id, String name, String normalizedName, String description, String sourceUrl, String copyrightLicenseName, String copyrightLicenseUrl, String copyrightValidityDate, String author)
	{
		this.id = id;
		this.name = name;
		this.normalizedName = normalizedName;
		this.description = description;
		this.sourceUrl = sourceUrl;
		this.copyrightLicenseName = copyrightLicenseName;
		this.copyrightLicenseUrl = copyrightLicenseUrl;
		this.copyrightValidityDate = copyrightValidityDate;
		this.author = author;
	}
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}

	public String getNormalizedName() {
		return normalizedName;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getSourceUrl() {
		return sourceUrl;
	}

	public String getCopyrightLicenseName() {
		return copyrightLicenseName;
	}
	
	public String getCopyrightLicenseUrl() {
		return copyrightLicenseUrl;
	}

	public String getCopyrightValidityDate() {
		return copyrightValidityDate;
	}

	public String getAuthor() {
		return author;
	}
}
