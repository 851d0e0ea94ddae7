/*
 * Scales sizes and offsets laid out for a 480×800 screen to the real window size in
 * TabHostActivity.windW/windH, then places a view in a RelativeLayout at the scaled size, using
 * left and top margins as the position.
 */
package com.go.RingStone.deep;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.go.RingStone.c3.TabHostActivity;

public class AdaptScreen 
{	
	   /**
	    * Static, so each new instance replaces the context seen by all instances.
	    */
	   static Context context;
       public AdaptScreen(Context contexts)
       {
    	   context = contexts;
       }
       public int screenTransformW(int num)
       {
    	   // Multiplies before dividing so integer math keeps precision: with windW 720, 100
    	   // becomes 720*100/480 = 150.
    	   return TabHostActivity.windW*num/480;
       }
       public int screenTransformH(int num)
       {
    	   return TabHostActivity.windH*num/800;
       }
       /**
        * Width and x use the horizontal factor, height and y the vertical one; addButton below
        * follows the same steps.
        */
       public void addLinearLayout(LinearLayout layout,int res,int w,int h ,int x,int y ,RelativeLayout relativeLayout)
   	{
   		int w1 = screenTransformW(w);
   		int h1 = screenTransformH(h);
   		int x1 = screenTransformW(x);
   		int y1 = screenTransformH(y);
   		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w1,h1);
   		layout.setBackgroundResource(res);
   		lp1.leftMargin = x1;
   		lp1.topMargin = y1;
   		relativeLayout.addView(layout,lp1);
   		
   	}
    public void addButton(Button btn,int back,int w,int h ,int x,int y ,RelativeLayout relativeLayout)
	{
		int w1 = screenTransformW(w);
		int h1 = screenTransformH(h);
		int x1 = screenTransformW(x);
		int y1 = screenTransformH(y);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w1,h1);
		lp1.leftMargin = x1;
		lp1.topMargin = y1;
		btn.setBackgroundResource(back);
		relativeLayout.addView(btn,lp1);
		
	}
}
