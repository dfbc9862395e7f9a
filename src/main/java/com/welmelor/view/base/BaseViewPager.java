/*
 * Extends ViewPager so that swiping works only after setScanScroll(true): while it is off, touches
 * are neither handled nor intercepted, but setCurrentItem still changes pages. With
 * setMeasure(true) the pager takes the height of its tallest page instead of the height its parent
 * gives it. Each constructor builds a BaseFragmentPagerAdapter on the host activity's support
 * fragment manager, and setViewPagerScrollSpeed puts a FixedSpeedScroller in place of the pager's
 * private scroller through reflection.
 */
package com.welmelor.view.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welmelor.model.ui.FixedSpeedScroller;

import java.lang.reflect.Field;

public class BaseViewPager extends ViewPager {
	/**
	 * Starts false, so a new pager ignores drags until setScanScroll(true) is called.
	 */
	private boolean isCanScroll = false;
	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public BaseViewPager(Context context) {
		this(context, null);
	}
	/**
	 * False keeps the normal ViewPager sizing, where onMeasure skips the tallest-child pass.
	 */
	boolean is_measure_ = false;
	public void setMeasure(boolean is_measure){
		is_measure_ = is_measure;
	}
	 @Override
     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 try{
	        if(is_measure_){
	            // The pager adds its pages while it measures, so it measures once first and the pages
	            // it adds are measured below too.
	            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	       	 int height = 0;
	            for(int i = 0; i < getChildCount(); i++) {
	                View child = getChildAt(i);
	                // An UNSPECIFIED height spec lets each page report its natural height. For
	                // example, pages of 300 and 450 px give a height of 450.
	                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	                int h = child.getMeasuredHeight();
	                if(h > height) height = h;
	            }
                // EXACTLY fixes the pager at the tallest page's height, whatever height the parent
                // offered.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY);
	        }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		 }catch(Exception e){
			 e.printStackTrace(); 
		 }
     }
	/**
	 * 设置是否可以滚动
	 */
	public void setScanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}
	/**
	 * 初始化
	 */
	public void init(final Context context) {
		// No adapter is created in the layout editor. At runtime the context must be a
		// FragmentActivity, or the cast throws.
		if (!isInEditMode()) {
			FragmentActivity act = (FragmentActivity) context;
			// The adapter is only built and kept here. This class never calls setAdapter with it.
			bclFragmentPagerAdapter_ = new BaseFragmentPagerAdapter(
					act.getSupportFragmentManager());
		}
	}
	BaseFragmentPagerAdapter bclFragmentPagerAdapter_;

	public BaseFragmentPagerAdapter getFragmentPagerAdapter() {
		return bclFragmentPagerAdapter_;
	}
	
	  @Override
	  public void scrollTo(int x, int y) {
		  super.scrollTo(x, y);
	  }
     @Override
     public boolean onTouchEvent(MotionEvent event) {
    	 // Stays false while scrolling is off, so the event is reported as not consumed.
    	 boolean is_touched = false;
    	 try{
    		 if(isCanScroll){
    			 is_touched = super.onTouchEvent(event);   
    		 }
    	 }catch(Exception e){
    		 e.printStackTrace(); 
    	 }
         return is_touched;
     }
     /**
      *（[1  ]设置当前显示界面，[2  ]false取消动）
      */
     public void setCurrentItem(int item, boolean smoothScroll) {
    	 try{
    		 super.setCurrentItem(item, smoothScroll);   
    	 }catch(Exception e){
    		 e.printStackTrace(); 
    	 }
    	
     }
     public void setCurrentItem(int item) {
    	 try{
    		 super.setCurrentItem(item); 
    	 }catch(Exception e){
    		 e.printStackTrace(); 
    	 }
    	
     }
     @Override
     public boolean onInterceptTouchEvent(MotionEvent event) {
          // While scrolling is off the pager never intercepts, so touches reach the pages' own
          // views.
          return isCanScroll?super.onInterceptTouchEvent(event):false;
     }

     public void setViewPagerScrollSpeed() {  
         try {  
             Field mScroller;  
             // The field is looked up by its private name. If the lookup or the set fails, the
             // exception is swallowed and the existing scroller stays.
             mScroller = ViewPager.class.getDeclaredField("mScroller");  
             mScroller.setAccessible(true);  
             FixedSpeedScroller scroller = new FixedSpeedScroller(getContext());  
             mScroller.set(this, scroller);  
         } catch (NoSuchFieldException e) {  
         } catch (IllegalArgumentException e) {  
         } catch (IllegalAccessException e) {  
         } catch (Exception e) {
         }  
     }  
}
