package cn.ht.jingcai.page.worker;

/**
 * Plain data holder filled field by field. Every value is kept as a String, even price, score,
 * counts and times, so readers parse them themselves. Only isApply is a boolean, and it defaults
 * to false.
 */
public class WorkInfoBean {
	public String shifu_id;// 师傅ID
	public String user_id;// 用户ID
	public String user_name;// 用户名
	public String price; // 价钱
	public String workl;// 等级
	public String quyu; // 区域
	public String user_head;// 头像路径
	public String pingfen;// 评分
	public String supplier_id;// 供货商ID
	public String supplier_name;// 供货商名字
	public String suppliers_name;
	public String goods_name;
	public boolean isApply; // 是否报名
	public String renwu_num;
	public String tName;
	// ------------------------------------
	public String execute_end_time; // 执行结束时间
	public String bonus_status; // 执行完成后的显示状态
	public String exchange_id; // 点击列表对应的ID
	public String count;// 排行
	public String display_id; // 随便显示的陈列id
	public String display_rack_name; // 随便显示的陈列
	// -------------------------------
	public String start_data;// 开始时间
	public String end_data;// 结束时间
	public String get_like_is;// 是否已收藏 已收藏不显示添加收藏的按钮
	// -----------------------------
	public String check_id; // 反馈错误id
	// -----------------------------
	public String doTasktype; // 用户参与任务类型
	public String work_type; // 任务状态
	public String add_time; // 添加时间
	public String shenhe_time; // 审核时间
	public String award_money; // 奖励金额
	public String shenhe; // 审核状态
	public String jiesuan; // 结算状态
	public String is_user; // 是否认证员
	public String settlement; // 结算
}
