/*
 * Response whose content is a list of participant entries, added to the fields BaseResponse
 * provides.
 */
package com.raldara.tytw.aapay.domain.response;

import com.raldara.tytw.aapay.domain.mine.TopParticipants;

import java.io.Serializable;
import java.util.List;

public class ParticipantsResponse extends BaseResponse implements Serializable {
	
	private List<TopParticipants> content;

	public List<TopParticipants> getContent() {
		return content;
	}

	public void setContent(List<TopParticipants> content) {
		this.content = content;
	}
	
}
