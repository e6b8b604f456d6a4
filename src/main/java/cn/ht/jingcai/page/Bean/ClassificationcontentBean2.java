/*
 * Encapsulated record for one goods type: four private strings, each read and written only through
 * its own accessor pair.
 */
package cn.ht.jingcai.page.Bean;

public class ClassificationcontentBean2 {
	
	private String goodsTypeId;
	private String goodsTypeName;
	private String goodsTypeImgUrl;
	private String goodsTypeList;
	
	
	
	/**
	 * The id accessors do not follow the naming of the other pairs (lowercase get, extra S in the
	 * setter), so callers and any name-based mapping must use these exact names.
	 */
	public String getgoodsTypeId() {
		return goodsTypeId;
	}
	public void setSgoodsTypeId(String goodsTypeId) {
		this.goodsTypeId = goodsTypeId;
	}
	public String getGoodsTypeName() {
		return goodsTypeName;
	}
	public void setGoodsTypeName(String goodsTypeName) {
		this.goodsTypeName = goodsTypeName;
	}
	public String getGoodsTypeImgUrl() {
		return goodsTypeImgUrl;
	}
	public void setGoodsTypeImgUrl(String goodsTypeImgUrl) {
		this.goodsTypeImgUrl = goodsTypeImgUrl;
	}
	public String getGoodsTypeList() {
		return goodsTypeList;
	}
	public void setGoodsTypeList(String goodsTypeList) {
		this.goodsTypeList = goodsTypeList;
	}
	
	

}
