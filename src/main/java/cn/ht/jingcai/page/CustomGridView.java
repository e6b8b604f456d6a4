/*
 * A GridView that measures at its full content height, so every row shows inside a scrolling
 * parent instead of the grid scrolling on its own.
 */
package cn.ht.jingcai.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定制GridView
 * 
 *
 */
public class CustomGridView extends GridView {
	
    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {  

        super(context, attrs, defStyle);  

    }  

    

    public CustomGridView(Context context, AttributeSet attrs) {  

        super(context, attrs);  

    }  

    

    public CustomGridView(Context context) {  

        super(context);  

    }  

    

    @Override  

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  

        //高度不受限制，展开全部内容
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  

        super.onMeasure(widthMeasureSpec, expandSpec);  

    } 
    
}
