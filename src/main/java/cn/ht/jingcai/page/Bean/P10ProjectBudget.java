/*
 * Screen budget record: ids, brand and supplier, size, power and pixel figures, interface and box
 * options, count and price, all kept as strings except one int flag. No method checks or derives
 * any value.
 */
package cn.ht.jingcai.page.Bean;

/**
 * TODO:10.屏幕尺寸(多出一字段,屏幕比例：长/高)
 */
public class P10ProjectBudget {
	
	public String goods_id;
	public String goods_attr_id;
	public String goods_name;
	public String brand_id;
	public String brand_name;
	public String supplier_id;	
	public String attr_value;	
	public String chuanshufangshi;	
	public String point_spacing;
	public String length;
	public String height;
	public String power;
	public String efficiency_ratio;
	public String long_pixel;
	public String high_pixel;
	/**
	 * Interface fields come as four f and num pairs, the first unnumbered and the rest suffixed 2
	 * to 4.
	 */
	public String interface_mode_f;
	public String interface_mode_num;
	public String interface_mode_f2;
	public String interface_mode_num2;
	public String interface_mode_f3;
	public String interface_mode_num3;
	public String interface_mode_f4;
	public String interface_mode_num4;	
	public String video_f;	
	public String commonBox1;	
	public String commonBox2;	
	public String commonBox3;	
	public String num;	
	public String pixel_num;	
	public String is_local;	
	public String attr_price;
	public String pixel_H;
	public String pixel_L;
	public String shop_price;
	public String guige;		
	public String guige1;
	public String recommended;//荐UI高宽值
	
	/**
	 * The only non-string field; as an int it reads 0 until set.
	 */
	public int  isdel;
}
