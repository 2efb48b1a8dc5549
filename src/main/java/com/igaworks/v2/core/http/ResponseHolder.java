package com.igaworks.v2.core.http;

public class ResponseHolder {
	/**
	 * statusCode is -1 when no response code or no whole 200 body was read. body is empty unless the status was 200.
	 */
	public static class HttpResponse {
		public String body;
		public int statusCode;
		public HttpResponse(int statusCode, String body) {
			this.statusCode = statusCode;
			this.body = body;
		}
	}
}
