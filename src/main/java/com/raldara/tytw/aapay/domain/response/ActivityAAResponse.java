/*
 * Response that wraps a list of activity detail beans as its content, on top of whatever
 * BaseResponse carries.
 */
package com.raldara.tytw.aapay.domain.response;

import com.raldara.tytw.aapay.domain.activitybean.ActivityDetailBean;

import java.io.Serializable;
import java.util.List;

public class ActivityAAResponse extends BaseResponse implements Serializable {
	
	private List<ActivityDetailBean> content;

	public List<ActivityDetailBean> getContent() {
		return content;
	}

	public void setContent(List<ActivityDetailBean> content) {
		this.content = content;
	}

	
	
}
