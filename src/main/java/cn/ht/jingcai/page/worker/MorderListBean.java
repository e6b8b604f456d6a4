/*
 * Holds one order row's strings; MorderListAdapter reads every field except rec_id.
 */
package cn.ht.jingcai.page.worker;

public class MorderListBean {

    public String user_name, user_address, goods_price, goods_number, add_time, total;
    public String rec_id;
}
