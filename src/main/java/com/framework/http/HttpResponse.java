/*
 * Carries the result of a request: total and pages as strings, plus flags for whether a response
 * came back and whether it succeeded. Each getter returns what its setter last stored, and both
 * flags start false.
 */
package com.framework.http;

import com.framework.common.base.IEntity;

/**
 *         封装请求结果
 */
public class HttpResponse implements IEntity {
	private static final long serialVersionUID = 1L;
	private String total;
	private String pages;
	private boolean isResponse;
	private boolean isOk;

	public String getPages() {
		return pages;
	}

	public String getTotal() {
		return total;
	}

	public boolean isOk() {
		return isOk;
	}

	public boolean isResponse() {
		return isResponse;
	}

	public void setOk(boolean isOk) {
		this.isOk = isOk;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	public void setResponse(boolean isResponse) {
		this.isResponse = isResponse;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
