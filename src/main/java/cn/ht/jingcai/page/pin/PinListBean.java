/*
 * Holds one group-buy row. PinListActivity fills the public fields and the formatted end date from
 * the grouplist response. Its countdown handler rewrites date_down every second, and the adapter
 * reads it to draw the countdown and to choose the button state.
 */
package cn.ht.jingcai.page.pin;

/**
 * 拼团、团购 列表的字段信息
 *
 */
public class PinListBean {
		public String goods_id; // 商品ID
		public String act_name; // 商品活动名称
		public String goods_img; // 拼图类商品图片地址
		public String act_id; // 活动ID
		
		
		public String cur_price; // 商品当前价格
		public String market_price; // 商品市场价
		public String start_date; // 活动开始时间
		public String end_date; // 活动结束时间
		public String formated_start_date; // 格式化的开始时间
		private String formated_end_date; // 格式化的结束时间
		public String limited_num;  // 限购数量
		
		private String date_new;    // 当前时间
		private String date_down;   // 倒计时
		
		public String getFormated_end_date() {
			return formated_end_date;
		}
		public void setFormated_end_date(String formated_end_date) {
			this.formated_end_date = formated_end_date;
		}
		public String getDate_new() {
			return date_new;
		}
		public void setDate_new(String date_new) {
			this.date_new = date_new;
		}
		public String getDate_down() {
			return date_down;
		}
		public void setDate_down(String date_down) {
			this.date_down = date_down;
		}
		
		
}
