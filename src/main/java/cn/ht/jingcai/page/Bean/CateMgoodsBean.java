/*
 * Goods record of public strings covering ids, image, price variants, sales text, bonus and three
 * flag strings, plus one boolean.
 */
package cn.ht.jingcai.page.Bean;

public class CateMgoodsBean {
	public String id;
	public String name;
	public String thumb;
	public String promote_price;
	public String shop_price;
	public String suggested_price;
	public String market_price;
	public String volume;
	public String favourable;
	public String packages;
	public String bonus;
	public String is_on_price;//最低折扣 10体现的到手价
	public String profit_price;//体验得到的
	public String isagency;
	public String isapplyagency;
	public String isverifystatus;
	  /**
	   * The only non-string field here; it starts false until a caller sets it.
	   */
	  public boolean checkbox;
}
