/*
 * Sends form fields as a multipart/form-data POST and downloads a URL into a file, both over
 * HttpURLConnection. Both postMutiPart variants turn their input into ordered name/value pairs and
 * pass them to post. post writes one part per pair and reads the whole response as UTF-8 text.
 * copy moves the bytes for file uploads, response bodies and downloads.
 */
package tyu.common.net;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 网络请求工具：multipart/form-data 表单提交和文件下载。异常不向外抛出，以返回值表示失败。
 */
public class TyuHttpClientUtils {

	/**
	 * Every part opens with "--" plus this string, and the body ends with it plus "--", so it must
	 * not occur inside any value or file sent.
	 */
	private static final String BOUNDARY = "----TyuFormBoundary7e1a9c3f";

	/**
	 * 以 multipart/form-data 提交 params 中的每一项，File 值作为文件上传，其余值按文本发送。
	 * 返回应答正文，网络错误或 HTTP 错误时返回 null。headers 未使用，调用方均传 null。
	 */
	public static String postMutiPart(String url, Map params, Map<String, String> headers) {
		List<Object[]> fields = new ArrayList<Object[]>();
		Iterator iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// Parts are written in the map's iteration order.
			fields.add(new Object[] { entry.getKey(), entry.getValue() });
		}
		return post(url, fields);
	}

	/**
	 * 同上，字段以 Pair(名称, 值) 给出，名称可以重复（如 favorite_id[]）。
	 */
	public static String postMutiPart(String url, List<Pair> params, Map<String, String> headers) {
		List<Object[]> fields = new ArrayList<Object[]>();
		for (Pair pair : params) {
			fields.add(new Object[] { pair.first, pair.second });
		}
		return post(url, fields);
	}

	private static String post(String url, List<Object[]> fields) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			for (Object[] field : fields) {
				out.write(("--" + BOUNDARY + "\r\n").getBytes("UTF-8"));
				if (field[1] instanceof File) {
					File file = (File) field[1];
					out.write(("Content-Disposition: form-data; name=\"" + field[0] + "\"; filename=\"" + file.getName() + "\"\r\n"
							+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
				} else {
					// Any non-File value is turned into text by string concatenation, so a null
					// value is sent as the text "null".
					out.write(("Content-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n" + field[1]).getBytes("UTF-8"));
				}
				// Ends each part's content before the next boundary line.
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			// The request body must be complete and closed before the response is read.
			out.close();

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				copy(in, body);
			} finally {
				in.close();
			}
			// The body is decoded as UTF-8 whatever charset the server declares.
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载 url 保存到 filePath（所在目录须已存在）。成功返回 1，失败返回 -1：写到一半的文件删除，
	 * 连不上或无此文件时 filePath 上原有的文件不动。headers 与 listener 未使用，调用方均传 null。
	 */
	public static int downLoadFile(String url, String filePath, Map<String, String> headers, Object listener) {
		File file = new File(filePath);
		HttpURLConnection conn = null;
		boolean writing = false;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			// Set only once the server's stream is open; from here filePath is truncated and
			// rewritten, so any failure leaves a partial file to delete.
			writing = true;
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			if (writing) {
				file.delete();
			}
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Copies until end of stream in 8 KB chunks and closes neither stream; 20000 bytes, for
	 * example, go out as 8192, 8192 and 3616.
	 */
	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
