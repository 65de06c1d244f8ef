/*
 * An empty Serializable type; the fixed serialVersionUID keeps its serialized form stable.
 */
package com.quatanor.shangke.lib.http.entity;

import java.io.Serializable;

/**
 * 请求/响应报文头，随ITLRequest一起序列化。
 */
public class ITLHeader implements Serializable {
	private static final long serialVersionUID = 1L;
}
