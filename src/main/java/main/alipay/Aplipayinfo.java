/*
 * Holds the Alipay merchant partner ID, seller account, private signing key and Alipay public key,
 * plus an SDK-initialisation flag, as plain mutable properties; PayOrder reads the partner, seller
 * and private key through DRemberValue.aplipayinfo when building and signing an order.
 */
package main.alipay;

public class Aplipayinfo {
	private String PARTNER = ""; // 商户ID
	private String SELLER = ""; // 商户收款账号
	private String RSA_PRIVATE = ""; // 商户私钥，pkcs8格式
	private String RSA_PUBLIC = ""; // 支付宝公钥
	/**
	 * Only stored and returned here, through the second constructor or setInitSDK.
	 */
	private boolean isInitSDK = false;

	public Aplipayinfo() {
	}

	public Aplipayinfo(boolean isInitSDK) {
		this();
		this.isInitSDK = isInitSDK;
	}

	public String getPARTNER() {
		return PARTNER;
	}

	public String getRSA_PRIVATE() {
		return RSA_PRIVATE;
	}

	public String getRSA_PUBLIC() {
		return RSA_PUBLIC;
	}

	public String getSELLER() {
		return SELLER;
	}

	public boolean isInitSDK() {
		return isInitSDK;
	}

	public void setInitSDK(boolean isInitSDK) {
		this.isInitSDK = isInitSDK;
	}

	public void setPARTNER(String pARTNER) {
		PARTNER = pARTNER;
	}

	public void setRSA_PRIVATE(String rSA_PRIVATE) {
		RSA_PRIVATE = rSA_PRIVATE;
	}

	public void setRSA_PUBLIC(String rSA_PUBLIC) {
		RSA_PUBLIC = rSA_PUBLIC;
	}

	public void setSELLER(String sELLER) {
		SELLER = sELLER;
	}

}
