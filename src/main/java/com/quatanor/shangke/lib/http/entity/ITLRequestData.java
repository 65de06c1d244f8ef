/*
 * Serializable request body holding a token code, a target URL and a parameter map. The token is
 * copied from the application context when the object is built, so a later token change does not
 * reach existing instances.
 */
package com.quatanor.shangke.lib.http.entity;

import com.quatanor.shangke.base.BaseApplication;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ITLRequestData implements Serializable {
	private static final long serialVersionUID = 2720429558849096062L;
	String TOKENCODE;
	String requestUrl;
	public ITLRequestData()
	{
		TOKENCODE = BaseApplication.getContext().getTokenCode();
	}
	Map params = new HashMap();
	public Map getParams() {
		return params;
	}
	public void setParams(Map params) {
		this.params = params;
	}
	
	public void setUrl(String url)
	{
		requestUrl = url;
	}
	
	public String readUrl()
	{
		return requestUrl;
	}
	
	public void putParam(String key,Object value)
	{
		// HashMap rules apply: a repeated key replaces the earlier value.
		params.put(key, value);
	}
	public String getTOKENCODE() {
		return TOKENCODE;
	}
	public void setTOKENCODE(String tOKENCODE) {
		TOKENCODE = tOKENCODE;
	}
	
}
