package com.quatanor.shangke.lib.http.entity;

/**
 * 响应报文体，由ITLResponseData持有。
 */
public class ITLResponse {
}
