/*
 * Response envelope pairing a header with a response body; unlike the request envelope, both
 * fields start null.
 */
package com.quatanor.shangke.lib.http.entity;

public class ITLResponseData {
	ITLHeader header;
	ITLResponse response;
	public ITLHeader getHeader() {
		return header;
	}
	public void setHeader(ITLHeader header) {
		this.header = header;
	}
	public ITLResponse getResponse() {
		return response;
	}
	public void setResponse(ITLResponse response) {
		this.response = response;
	}
	
}
