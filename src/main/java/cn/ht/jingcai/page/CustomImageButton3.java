/*
 * Inflates a fixed layout into a RelativeLayout and exposes setters that pass text, size, color,
 * images and visibility to the inflated child views. The two-argument constructor is the one used
 * when the view is built from XML. It inflates the layout and looks up the label and icon views,
 * and the setters then write straight to those references. Network icons go through
 * ImageLoaderUtil, with the launcher icon as the fallback.
 */
package cn.ht.jingcai.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.slideshow.ImageLoaderUtil;

public class CustomImageButton3 extends RelativeLayout {

    private RelativeLayout custom_image_button_layout;
    private ImageView imageView, imageViewArrow;
    private TextView textView;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   自定义属性
     */
    public CustomImageButton3(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views as children, so findViewById
        // below can find them inside this view.
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 将自定义组件布局加载到当前组件
        mInflater.inflate(R.layout.classificationgoods_2, this);

        textView = (TextView) findViewById(R.id.classificationgoodsTV1);
        imageView = (ImageView) findViewById(R.id.classificationgoodsImage);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public CustomImageButton3(Context context) {
        super(context);

    }

    /**
     * 设置按钮背景颜色
     *
     * @param color 颜色值
     */
    public void setBgResource(int color) {
        custom_image_button_layout.setBackgroundColor(color);
    }

    /**
     * 设置按钮图标
     *
     * @param resId 图片资源ID
     */
    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    Bitmap bitmap;

    /**
     * img must be non-null because equals is called on it. One fixed address ending in the text
     * null shows the launcher icon with no network load. Any other value goes to ImageLoaderUtil,
     * with the launcher icon as both its placeholder and its failure image.
     */
    public void setImageBitmapResource(String img, Context context) {
        if (img.equals("http://jc.shop.example/mobile/null")){
            imageView.setImageResource(R.drawable.ic_launcher);
        }else {
            imageView.setTag(img);
            ImageLoaderUtil.getImage(context, imageView, img,  R.drawable.ic_launcher, R.drawable.ic_launcher, 0,
                    0);
        }


    }

    /**
     * 设置按钮标题
     *
     * @param text 按钮标题
     */
    public void setTextViewText(String text) {
        textView.setText(text);
    }

    /**
     * 设置箭头是否可见
     *
     * @param isVisible 显示隐藏值（true/false）
     */
    public void setImageViewArrowVisibility(boolean isVisible) {
        // true maps to VISIBLE and false to GONE, so a hidden arrow takes up no space in the
        // layout.
        if (isVisible) {
            imageViewArrow.setVisibility(View.VISIBLE);
        } else {
            imageViewArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same VISIBLE/GONE mapping as the arrow setter, applied to the main icon.
     */
    public void setImageViewVisibility(boolean isVisible) {
        if (isVisible) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置箭头图片
     *
     * @param resId 图片资源ID
     */
    public void setImageViewArrow(int resId) {
        imageViewArrow.setImageResource(resId);
    }

    /**
     * 设置文字大小
     * */
    public void setTextSize(float size){
        textView.setTextSize(size);
    }

    public void setTextColor(int color){
        textView.setTextColor(color);
    }

}
