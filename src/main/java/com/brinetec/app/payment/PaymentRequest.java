package com.brinetec.app.payment;

/** A one-shot payment asked by a paypalpayment: action */
public class PaymentRequest {
	public String title;
	public String description;
	public String amount;
	public String currency;
	public String itemId;
	public String note;
	public String returnUrl;
	public boolean sandbox;
	public String merchantId;
	public String token;
	public String clientId;
	public String secret;
}
