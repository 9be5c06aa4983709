/*
 * Plain holder for one request's body, method, path and header map.
 */
package com.tendcloud.game.tenddata;

import java.util.Map;

class ReportRequest {
	String body;
	String method;
	String path;
	Map headers;
}
