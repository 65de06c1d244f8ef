/*
 * Empty public base class with no fields or methods of its own.
 */
package com.quatanor.shangke.lib.regexp;

public class BaseRegexBean {

}
