/*
 * Public string record for one goods entry with ids, names, price strings, counts, category name
 * and three flag strings; nothing is validated or converted.
 */
package cn.ht.jingcai.page.Bean;

public class ConsultingBean {
	public String id;
	public String title;
	public String name;
	public String image;
	public String shop_price;
	public String promote_price;
	public String market_price;
	public String volume;
	public String favourable;
	public String packages;
	public String supplier_id;  //供应商id
	public String bonus;
	public String suggested_price;
	public String is_on_price;
    public String profit_price;//写死不变的
    public String cat_name;
    public String isagency;
	public String isapplyagency;
	public String isverifystatus;
}
