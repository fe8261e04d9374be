/*
 * Common request base with a custom id, free-form custom data and paging that defaults to page 0
 * with 10 items.
 */
package com.raldara.tytw.aapay.domain.request;

import java.io.Serializable;

public class BaseRequest implements Serializable{

	private Long customId;
	/**
	 * Stored boxed but returned as int. Only page has a setter, so pageSize and status keep their
	 * defaults through this class's own methods.
	 */
	private Integer page = 0;
	private Integer pageSize = 10;
	private Object customData;
	private int status = 1;

	public Long getCustomId() {
		return customId;
	}

	public void setCustomId(Long customId) {
		this.customId = customId;
	}

	public int getPage() {
		return page;
	}

	public void setPage( int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public Object getCustomData() {
		return customData;
	}

	public void setCustomData(Object customData) {
		this.customData = customData;
	}

	public int getStatus() {
		return status;
	}

}
