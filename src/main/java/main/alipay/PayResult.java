/*
 * Splits the raw text on ';' and keeps what lies between "key={" and the last '}' of each part. A
 * missing part leaves "", and null input leaves both fields empty.
 */
package main.alipay;

/**
 * Parses an Alipay result "resultStatus={9000};result={...};memo={...}" (memo is not kept).
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		for (String part : rawResult.split(";")) {
			// Checked first because "resultStatus" also starts with "result".
			if (part.startsWith("resultStatus"))
				resultStatus = value(part, "resultStatus");
			else if (part.startsWith("result"))
				result = value(part, "result");
		}
	}

	private String value(String part, String key) {
		String prefix = key + "={";
		int start = part.indexOf(prefix);
		int end = part.lastIndexOf("}");
		return start < 0 || end < start + prefix.length() ? "" : part.substring(start + prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
