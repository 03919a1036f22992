package com.melribex.app.vo;

/**
 * Holds the agreement text and the share link together; neither value is checked or defaulted.
 */
public class ShareAgreementVO extends BaseVO {
	private String agreement;
	private String share_url;

	public String getAgreement() {
		return agreement;
	}

	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
}
