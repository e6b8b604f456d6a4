/*
 * Holds four public string fields for one list entry, with no logic.
 */
package cn.ht.jingcai.page.Bean;

/**
 * TODO:提现记录
 */
public class CashListBean {
	public String clistdate;
	public String clistcash;
	public String clistnote;
	public String clisttype;
}
