/*
 * Holds one payment option as an id and a name string.
 */
package cn.ht.jingcai.page.Bean;

/**
 * TODO:支付方式
 */
public class PaymentBean {

	public String pay_id;
	public String pay_name;
}
