/*
 * Serializable request envelope pairing a header, created with each instance so it starts
 * non-null, with a request body that stays null until setRequest is called.
 */
package com.quatanor.shangke.lib.http.entity;

import java.io.Serializable;

public class ITLRequest implements Serializable{
	 
	private static final long serialVersionUID = -562005098855409537L;
	ITLHeader header = new ITLHeader();
	ITLRequestData request;
	public ITLHeader getHeader() {
		return header;
	}
	public void setHeader(ITLHeader header) {
		this.header = header;
	}
	public ITLRequestData getRequest() {
		return request;
	}
	public void setRequest(ITLRequestData request) {
		this.request = request;
	}
	
}
