/*
 * Runs a looping loading animation on three image views. The first slides 100 px right and back
 * and the second 100 px left and back, each leg taking 500 ms, while the third does not move.
 * Their backgrounds cycle through a static array that is rotated in place, so the order carries
 * over between calls.
 */
package com.melribex.app.util;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.melribex.app.R;

public class ETSAnimationUtil {

	private static int[] loadingImageBackgrounds = {R.drawable.takeout_icon_round_all,R.drawable.takeout_icon_round_fu,R.drawable.takeout_icon_round_juan};
	
	/**  
	* 开启加载动画  
	 */  
	public static void startLoadingAnim(final ImageView img1,final ImageView img2,final ImageView img3) {  
		TranslateAnimation t1 = new TranslateAnimation(0.0f, 100.0f, 0.0f, 0.0f);  
		TranslateAnimation t2 = new TranslateAnimation(0.0f, -100.0f, 0.0f, 0.0f);  
		t1.setDuration(500);//动画持续时间  
		t1.setRepeatCount(Animation.INFINITE);//设置无限循环  
		t1.setRepeatMode(Animation.REVERSE);//设置反方向执行  
		t1.setInterpolator(new DecelerateInterpolator());//设置动画插入器,减速  
		t1.setAnimationListener(new Animation.AnimationListener() {  
			@Override  public void onAnimationStart(Animation animation) {}  
			@Override  public void onAnimationRepeat(Animation animation) {
			  // The repeat count is kept in img1's tag. Because REVERSE makes each leg a repeat,
			  // every even count, one full out-and-back, sets the three backgrounds and rotates
			  // the array left, so [all, fu, juan] becomes [fu, juan, all].
			  if(img1.getTag()==null)
				  img1.setTag(0);
			  int m = (Integer) img1.getTag();
			  m++;
			  img1.setTag(m);
			  if(m%2==0){
				  img1.setBackgroundResource(loadingImageBackgrounds[0]);
				  img2.setBackgroundResource(loadingImageBackgrounds[1]);
				  img3.setBackgroundResource(loadingImageBackgrounds[2]);
				  int tmp = loadingImageBackgrounds[0];
				  loadingImageBackgrounds[0] = loadingImageBackgrounds[1];
				  loadingImageBackgrounds[1] = loadingImageBackgrounds[2];
				  loadingImageBackgrounds[2] = tmp;
			  }
			}  
			@Override  public void onAnimationEnd(Animation animation) {}  
		});
		t2.setDuration(500);//动画持续时间  
		t2.setRepeatCount(Animation.INFINITE);//设置无限循环  
		t2.setRepeatMode(Animation.REVERSE);//设置反方向执行  
		t2.setInterpolator(new DecelerateInterpolator());//设置动画插入器,减速  
		img1.startAnimation(t1);
		img2.startAnimation(t2);
	} 
	
}
