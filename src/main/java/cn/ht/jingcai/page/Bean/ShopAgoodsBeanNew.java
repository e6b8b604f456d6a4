package cn.ht.jingcai.page.Bean;

/**
 * One goods of a store's 新品推荐 grid: the same fields as a 热销商品 goods.
 */
public class ShopAgoodsBeanNew extends ShopAgoodsBeanHot {
}
