/*
 * String constants naming validation kinds such as email, mobile, certid and password.
 */
package com.quatanor.shangke.lib.regexp;

public class RegexType {

	public static final String EMAIL = "email";
	
	public static final String MOBILE = "mobile";
	
	public static final String NOTNULL = "notnull";

	public static final String CERTID = "certid";

	public static final String PASSWORD = "password";
	
}
