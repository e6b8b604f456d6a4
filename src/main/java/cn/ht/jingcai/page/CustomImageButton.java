/*
 * A compound view that inflates custom_image_button into itself and forwards each setter to its
 * thumbnail, label, arrow or background child. Only the attrs constructor, used for XML inflation,
 * creates the children. After the one-argument constructor they stay null.
 */
package cn.ht.jingcai.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.slideshow.ImageLoaderUtil;

/**
 * 自定义按钮（图片+文字）
 * 
 *
 */
public class CustomImageButton extends RelativeLayout{
	Bitmap bitmap;
	
	private ImageView imageView;
	private TextView textView;
	private ImageView imageViewArrow;
	private RelativeLayout custom_image_button_layout;
	public CustomImageButton(Context context) {
		super(context);
	}
	
	public CustomImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.custom_image_button, this);
		
		imageView = (ImageView) findViewById(R.id.custom_image_button_thumb);
		textView = (TextView)findViewById(R.id.custom_image_button_text);
		imageViewArrow= (ImageView)findViewById(R.id.custom_image_view_arrow);
		custom_image_button_layout = (RelativeLayout)findViewById(R.id.custom_image_button_layout);
	}
	public void setBgResource(int id){
		// The value goes to setBackgroundColor, so it must be an ARGB colour, not a resource id.
		custom_image_button_layout.setBackgroundColor(id);
	}
	public void setImageResource(int id) {
		imageView.setImageResource(id);
	}
	/**
	 * url must be non-null. A url equal to the fixed placeholder string shows the launcher icon
	 * with no loading. Any other url is set as the view's tag and passed to ImageLoaderUtil with
	 * the launcher icon.
	 */
	public void setImageBitmapResource(String url, Context context) {
		String s="http://images.example/mobile/null";
		if(url.equals(s)){
			imageView.setImageResource(R.drawable.ic_launcher);
		}else{
			imageView.setTag(url);
			ImageLoaderUtil.getImage(context, imageView, url, R.drawable.ic_launcher, R.drawable.ic_launcher,0,0);
		}   
	}
	
	public void setTextViewText(String text) {
		textView.setText(text);
	}
	/**
	 * GONE frees the arrow's space in the layout, unlike INVISIBLE.
	 */
	public void setImageViewArrowVisibility(boolean visibility) { 
		if (visibility) { 
			imageViewArrow.setVisibility(VISIBLE);
		} else { 
			imageViewArrow.setVisibility(GONE); 
		}
	}	
	public void setImageViewVisibility(boolean visibility) { 
		if (visibility) { 
			imageView.setVisibility(VISIBLE);
		} else { 
			imageView.setVisibility(GONE); 
		}
	}	
	public void setImageViewArrow(int id) {
		imageViewArrow.setImageResource(id);
	}

	public void setTextSize(float size) {
		textView.setTextSize(size);
	}
	public void setTextColor(int color) {
		textView.setTextColor(color);
	}
	

}
