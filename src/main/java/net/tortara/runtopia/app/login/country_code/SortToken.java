/*
 * Groups three strings, source, target and rest, each starting empty instead of null.
 */
package net.tortara.runtopia.app.login.country_code;

public class SortToken {

	public String source = "";
	public String target = "";
	public String rest = "";
}
