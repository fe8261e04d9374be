/*
 * Response that holds a list of TopComments entries as its content, alongside BaseResponse's own
 * fields.
 */
package com.raldara.tytw.aapay.domain.response;

import com.raldara.tytw.aapay.domain.mine.TopComments;

import java.io.Serializable;
import java.util.List;

public class SigleActivityLogsResponse extends BaseResponse implements Serializable {

	private List<TopComments> content;

	public List<TopComments> getContent() {
		return content;
	}

	public void setContent(List<TopComments> content) {
		this.content = content;
	}

}
