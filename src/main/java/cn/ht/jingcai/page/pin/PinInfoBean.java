/*
 * Plain string fields for one group-buy team row, filled by callers.
 */
package cn.ht.jingcai.page.pin;

public class PinInfoBean {
	public String order_id,end_time,mobile_phone,num,order_sn,group_num,faqizhe,surplus,act_id,renshu;
}
