/*
 * Holds one country entry: the display name and dialing code shown in each list row, plus
 * sortLetter, whose first character decides the alphabetical section the entry falls in. sortKey
 * and sortToken are stored alongside it.
 */
package net.tortara.runtopia.app.login.country_code;

public class SortModel {
	/** 国家名称 */
	public String name;
	/** 区号 */
	public String countryCode;
	public String sortKey;
	public String sortLetter;
	public SortToken sortToken = new SortToken();
	
	public String getSortKey() {
		return sortKey;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getName() {
		return name;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}
}
