// Stand-in for xUtils 2 (com.lidroid.xutils): the body of a request, either an entity set as is or name/value and file parameters.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private static final String BOUNDARY = "----xutilsFormBoundary7d91c3a2e5";
	private HttpEntity bodyEntity;
	/** String or File values, in the order added. */
	private Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.put(name, file);
	}

	/**
	 * The entity set with setBodyEntity; otherwise the parameters as a UTF-8 form, or as
	 * multipart/form-data when a file is among them; null when there is nothing to send.
	 */
	HttpEntity getEntity() throws IOException {
		if (bodyEntity != null || bodyParams.isEmpty()) {
			return bodyEntity;
		}
		if (bodyParams.values().stream().noneMatch(v -> v instanceof File)) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, Object> e : bodyParams.entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(), (String) e.getValue()));
			}
			return new UrlEncodedFormEntity(pairs, "UTF-8");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> e : bodyParams.entrySet()) {
			StringBuilder head = new StringBuilder("--").append(BOUNDARY).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append('"');
			if (e.getValue() instanceof File) {
				File file = (File) e.getValue();
				head.append("; filename=\"").append(file.getName()).append("\"\r\n");
				head.append("Content-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				out.write(Files.readAllBytes(file.toPath()));
			} else {
				head.append("\r\n\r\n").append(e.getValue());
				out.write(head.toString().getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + BOUNDARY);
		return entity;
	}
}
