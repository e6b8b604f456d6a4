package cn.ht.jingcai.page.worker;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Writes a multipart/form-data body for the picture uploads and reads the answer. The callers
 * open the connection with the header "multipart/form-data; boundary=--my_boundary--", so the
 * parts here are separated with that boundary.
 */
public class NetUtil {

	private static final String BOUNDARY = "--my_boundary--";
	private static final String PREFIX = "--";
	private static final String LINE_END = "\r\n";

	private NetUtil() {
	}

	/** Writes one text part per entry. */
	public static void writeStringParams(Map<String, String> params, DataOutputStream ds) throws IOException {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			StringBuilder part = new StringBuilder();
			part.append(PREFIX).append(BOUNDARY).append(LINE_END);
			part.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
			part.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
			part.append(LINE_END);
			part.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
			ds.write(part.toString().getBytes("UTF-8"));
		}
	}

	/** Writes one file part per entry, with the file's bytes. */
	public static void writeFileParams(Map<String, File> params, DataOutputStream ds) throws IOException {
		for (Map.Entry<String, File> entry : params.entrySet()) {
			File file = entry.getValue();
			StringBuilder head = new StringBuilder();
			head.append(PREFIX).append(BOUNDARY).append(LINE_END);
			head.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
					.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
			head.append("Content-Type: ").append(contentType(file)).append(LINE_END);
			head.append(LINE_END);
			ds.write(head.toString().getBytes("UTF-8"));

			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					ds.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			ds.write(LINE_END.getBytes("UTF-8"));
		}
	}

	/** Writes the closing boundary and flushes the body. */
	public static void paramsEnd(DataOutputStream ds) throws IOException {
		ds.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes("UTF-8"));
		ds.flush();
	}

	/** Reads the whole answer as UTF-8 text and closes the stream. */
	public static String readString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			is.close();
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	private static String contentType(File file) {
		String name = file.getName().toLowerCase();
		if (name.endsWith(".png")) {
			return "image/png";
		}
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		return "application/octet-stream";
	}
}
