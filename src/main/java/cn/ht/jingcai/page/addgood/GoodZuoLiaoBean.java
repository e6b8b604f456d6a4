package cn.ht.jingcai.page.addgood;

/**
 * One entry of a dish's ingredient lists: a main ingredient (zhu*), a secondary one (pei*) or a
 * cooking step (zuofa*). Only the group the entry belongs to is filled, plus goodsid.
 */
public class GoodZuoLiaoBean {
	public String goodsid;
	// 主料
	public String zhuid;
	public String zhuname;
	public String zhufenliang;
	public String zhudanjia;
	public String zhuzongjia;
	public String zhudanwei;
	// 辅料
	public String peiid;
	public String peiname;
	public String peifenliang;
	public String peidanjia;
	public String peizongjia;
	public String peidanwei;
	// 制作方法
	public String zuofaid;
	public String zuofaname;
	public String zuofaimage;
	public String zuofachengben;
	public String zuofareadytime;
}
