/*
 * A gift-pack list row that inflates giftbaglist and keeps a quantity field. The minus and plus
 * buttons rewrite that field, and a TextWatcher copies each change into the GiftBag.instance.list
 * entry whose act_id equals tv1's tag. At "0" the watcher hides the minus button and the field.
 * setTextViewText or setTextViewText02 must run first, because the watcher reads tv1's tag.
 */
package cn.ht.jingcai.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.slideshow.ImageLoaderUtil;

/**
 * 自定义礼包列表项
 * 
 *
 */
public class CustomImageButton2 extends RelativeLayout{
	Bitmap bitmap;
	
	private ImageView imageView;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private ImageView imageViewArrow;
	private LinearLayout tvnumLL;
	private ImageView numL;
	private ImageView numR;
	private EditText numLEdit;
	private LinearLayout custom_image_button_layout;
	
	
	public CustomImageButton2(Context context) {
		super(context);
	}
	
	public CustomImageButton2(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.giftbaglist, this);
		
		
		imageView = (ImageView) findViewById(R.id.giftbagImage);
		tv1= (TextView)findViewById(R.id.giftbagtv1);
		tv2= (TextView)findViewById(R.id.giftbagtv2);
		tv3= (TextView)findViewById(R.id.giftbagtv3);
		tv4= (TextView)findViewById(R.id.giftbagtv4);
		tv5= (TextView)findViewById(R.id.giftbagtv5);
		
		tvnumLL = (LinearLayout) findViewById(R.id.giftbagtvLL);
		numL= (ImageView)findViewById(R.id.bagAddNumL);
		numR = (ImageView) findViewById(R.id.bagAddNumR);
		numLEdit = (EditText) findViewById(R.id.bagAddNum);
		
		
		imageViewArrow= (ImageView)findViewById(R.id.custom_image_view_arrow2);
		custom_image_button_layout = (LinearLayout)findViewById(R.id.giftbagLL);
		//数量操作
		numL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// An empty field or one that is not a whole number counts as 0.
			int giftbagNum = parseNum(numLEdit.getText().toString()) ;
			// The count stops at 0 and never goes negative.
			if(giftbagNum>0){
				giftbagNum=giftbagNum-1;
			}
			numLEdit.setText(""+giftbagNum);
			}
		});
		//数量操作
		numR.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
			int giftbagNum = parseNum(numLEdit.getText().toString()) ;
			giftbagNum=giftbagNum+1;
			numLEdit.setText(""+giftbagNum);
			}
		});
				
		numLEdit.addTextChangedListener(new TextWatcher() {
			// Text before the current edit, compared in afterTextChanged.
			String befs;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				  befs=s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

				String s1 = s.toString();
				
				System.out.println(s1+">>>>>>>>>>>"+tv1.getTag().toString());
				// The setText call re-enters the watcher, but there befs and s1 are equal, so it
				// does not recurse. Example: "2" to "3" re-sets "3" once, then changeNum("3")
				// runs.
				if (!s1.equals(befs)) {
					numLEdit.setText(s1);
					changeNum(s1);			    
				}
				// Only the exact text "0" hides the minus button and field; an empty field keeps
				// them visible.
				if(s1.equals("0")){
					numL.setVisibility(View.INVISIBLE);
					numLEdit.setVisibility(View.INVISIBLE);
				}else{
					numL.setVisibility(View.VISIBLE);
					numLEdit.setVisibility(View.VISIBLE);
				}
				
			}
		});


		
	}
	/**
	 * Finds the first GiftBag entry whose act_id equals tv1's tag and stores num there as typed. A
	 * null list or no match changes nothing.
	 */
	public void changeNum(String num){
		if(GiftBag.instance.list!=null){
			  for (int i = 0; i < GiftBag.instance.list.size(); i++) {
				 if( tv1.getTag().toString().equals(GiftBag.instance.list.get(i).act_id)){
					 GiftBag.instance.list.get(i).count=num;
					 return;
				 }
			  } 
		    
		}
		
	}

	/**
	 * Example: " 3 " gives 3; "", "abc" or a value outside int range gives 0.
	 */
	private static int parseNum(String text){
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setBgResource(int id){
		custom_image_button_layout.setBackgroundColor(id);
	}
	public void setImageResource(int id) {
		imageView.setImageResource(id);
	}
	public void setImageBitmapResource(String url, Context context) {
		String s="http://images.example/mobile/null";
		if(url.equals(s)){
			imageView.setImageResource(R.drawable.ic_launcher);
		}else{
		imageView.setTag(url);
		ImageLoaderUtil.getImage(context, imageView, url, R.drawable.ic_launcher, R.drawable.ic_launcher,0,0);
		}
	}
	public void setImage(){
		imageView.setBackgroundResource(R.drawable.package001);
	}
	
	/**
	 * The tag is set before numLEdit.setText, so the watcher fired by that call can read it and
	 * update GiftBag.
	 */
	public void setTextViewText(String text1,String text2,String text3,String text4,String num,String id) {
		tv1.setText(text1);
		tv2.setText(text2);
		tv3.setText(text3);
		tv4.setText(text4);
		// A null or empty text4 removes tv4 from the layout.
		if(text4==null||text4.equals("")){
			tv4.setVisibility(View.GONE);
		}else{
		    tv4.setVisibility(View.VISIBLE);
		}
		tv5.setText("数量："+num);
		tv1.setTag(id);
		numLEdit.setText(num);
	}
	/**
	 * Performs the same steps as setTextViewText, with the same tag-before-text order.
	 */
	public void setTextViewText02(String text1,String text2,String text3,String text4,String num,String id) {
		tv1.setText(text1);
		tv2.setText(text2);
		tv3.setText(text3);
		tv4.setText(text4);
		if(text4==null||text4.equals("")){
			tv4.setVisibility(View.GONE);
		}else{
		    tv4.setVisibility(View.VISIBLE);
		}
		tv5.setText("数量："+num);
		tv1.setTag(id);
		numLEdit.setText(num);
	}

	public void setImageViewArrowVisibility(boolean visibility) { 
		if (visibility) { 
			imageViewArrow.setVisibility(VISIBLE);
		} else { 
			imageViewArrow.setVisibility(GONE); 
		}
	}	
	public void setImageViewArrow(int id) {
		imageViewArrow.setImageResource(id);
	}
	
	public void setTextSize(float size) {
		tv1.setTextSize(size);
	}
	/**
	 * Only true has an effect: it shows the quantity stepper and hides the tv5 label. False leaves
	 * both as they were.
	 */
	public void setVisibility(boolean visibility) { 
		if (visibility) { 
			tvnumLL.setVisibility(VISIBLE);
			tv5.setVisibility(GONE);
		} 
	}	

	/**
	 * tv2 uses color2 and the other labels use color. setFlags replaces all of tv3's paint flags
	 * with strike-through when flag is 1; other values leave its paint unchanged.
	 */
	public void setTextColor(int color,int color2,int flag) {
		tv1.setTextColor(color);
		tv2.setTextColor(color2);
		tv3.setTextColor(color);   
		if(flag==1){
			tv3.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG); //中划线
		}
		tv4.setTextColor(color);
		tv5.setTextColor(color);
	}
}
