/*
 * Builds and shows the app's custom dialogs: a bottom payment sheet for an activity, a centered
 * tip with one or two buttons, a zoomable image viewer and a bottom image-action sheet. Each
 * method inflates a layout, wires its buttons, applies one of three private window-style helpers,
 * then sets the content view and shows the dialog. Results go back through OnCallBackListener as
 * an int tag plus an optional object, and each dialog sets its own tag meanings.
 */
package com.melribex.app.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melribex.app.R;
import com.melribex.app.activity.activities.ActivitiesDetailActivity;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.vo.ActivitiesVO;
import com.melribex.app.widget.view.TouchImageView;

public class DialogUtil {
	
	
	/**
	 * The quantity lives only in the text of payment_number_tv, and the minus, plus and pay
	 * handlers all read it back with Integer.parseInt, so that text must always hold a number. The
	 * amount labels first show one unit's price, then quantity times price; for example, price 30
	 * with quantity 3 shows the total 90 formatted by NumberUtils.formatSmallScale.
	 */
	public static void showActivitiesPaymentDialog(final ActivitiesDetailActivity act, final ActivitiesVO vo, final OnCallBackListener onCallBackListener){
		final View view = act.getLayoutInflater().inflate(R.layout.dialog_activities_payment,null);
		final Dialog dialog = new Dialog(act,R.style.DialogTheme_NoTitle);
		// A minimum width far larger than any screen makes the content ask for the full width its
		// dialog window allows.
		view.setMinimumWidth(10000);
		ImageButton close_btn = (ImageButton) view.findViewById(R.id.close_btn);
		Button payment_btn = (Button) view.findViewById(R.id.payment_btn);
		final EditText payment_user_name_tv = (EditText) view.findViewById(R.id.payment_user_name_tv);
		final EditText payment_mobile_tv = (EditText) view.findViewById(R.id.payment_mobile_tv);
		final RadioButton payment_type_alipay_rb = (RadioButton) view.findViewById(R.id.payment_type_alipay_rb);
		Button payment_action_remove_btn = (Button) view.findViewById(R.id.payment_action_remove_btn);
		Button payment_action_add_btn = (Button) view.findViewById(R.id.payment_action_add_btn);
		final TextView payment_number_tv = (TextView) view.findViewById(R.id.payment_number_tv);
		final TextView payment_amount_tv = (TextView) view.findViewById(R.id.payment_amount_tv);
		final TextView payment_hint_tv = (TextView) view.findViewById(R.id.payment_hint_tv);
		RadioGroup rgPayWay = (RadioGroup) view.findViewById(R.id.rgPayWay);
		
		payment_amount_tv.setText("金额：￥"+NumberUtils.formatSmallScale(vo.getActivitie_price()));
		payment_hint_tv.setText("提示：本次活动共收取"+NumberUtils.formatSmallScale(vo.getActivitie_price())+"元.");
		
		// A price of zero or less marks the activity as free: the amount line says so, and the
		// hint and pay-way choice are hidden. Later quantity changes leave these labels alone.
		if(vo.getActivitie_price()<=0){
			payment_amount_tv.setText("本次活动免费");
			payment_hint_tv.setVisibility(View.GONE);
			rgPayWay.setVisibility(View.GONE);
		}
		
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		payment_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pay type defaults to 1 and becomes 2 only when the Alipay radio button is
				// checked; for a free activity the hidden group still supplies this value.
				int pay_type = 1;
				if(payment_type_alipay_rb.isChecked()){
					pay_type = 2;
				}
				String user_name = payment_user_name_tv.getText().toString();
				String mobile = payment_mobile_tv.getText().toString();
				int count = Integer.parseInt(payment_number_tv.getText().toString());
				// Name and mobile are checked only for emptiness. On failure a toast is shown and
				// the dialog stays open.
				if(TextUtils.isEmpty(user_name)){
					act.showToast("用户名不能为空");
				}else if(TextUtils.isEmpty(mobile)){
					act.showToast("手机号不能为空");
				}else{
					// The free or paid order request is chosen by price and sent before the
					// listener gets tag 0 and the dialog closes.
					if(vo.getActivitie_price()<=0){
						act.requestOrderFreeInfo(user_name,mobile,count,pay_type);
					}else{
						act.requestOrderInfo(user_name,mobile,count,pay_type);
					}
					onCallBackListener.onCallBack(0, null);
					dialog.cancel();	
				}
			}
		});
		payment_action_remove_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int number = Integer.parseInt(payment_number_tv.getText().toString());
				// The quantity never drops below 1: at 1 the click writes the same value back.
				if(number>1){
					number--;
				}
				payment_number_tv.setText(String.valueOf(number));
				
				if(!(vo.getActivitie_price()<=0)){
					payment_amount_tv.setText("金额：￥"+NumberUtils.formatSmallScale(number*vo.getActivitie_price()));
					payment_hint_tv.setText("提示：本次活动共收取"+NumberUtils.formatSmallScale(number*vo.getActivitie_price())+"元.");
				}
			}
		});
		payment_action_add_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int number = Integer.parseInt(payment_number_tv.getText().toString());
				// There is no upper bound. Each click adds one; for example, 2 becomes 3 and, at
				// price 20, the labels show the total 60.
				number++;
				payment_number_tv.setText(String.valueOf(number));

				if(!(vo.getActivitie_price()<=0)){
					payment_amount_tv.setText("金额：￥"+NumberUtils.formatSmallScale(number*vo.getActivitie_price()));
					payment_hint_tv.setText("提示：本次活动共收取"+NumberUtils.formatSmallScale(number*vo.getActivitie_price())+"元.");
				}
			}
		});
		
		setDialogBottomStyle(dialog);
		dialog.setContentView(view);
		dialog.show();
	}

	public static void showTipDialog(final BaseActivity act, String title, String content){
		showTipDialog(act, title, content, false, null);
	}
	
	/**
	 * With isDouble false the cancel area is hidden, leaving only the submit button. An empty
	 * title or content hides its text view instead of showing blank text.
	 */
	public static void showTipDialog(final BaseActivity act, String title,String content,final boolean isDouble,final OnCallBackListener onCallBackListener){
		final View view = act.getLayoutInflater().inflate(R.layout.dialog_tip,null);
		final Dialog dialog = new Dialog(act,R.style.DialogTheme_NoTitle_Center);
		view.setMinimumWidth(10000);
		TextView dialog_title_tv = (TextView) view.findViewById(R.id.dialog_title_tv);
		TextView dialog_content_tv = (TextView) view.findViewById(R.id.dialog_content_tv);
		View submit_ly = view.findViewById(R.id.submit_ly);
		View cancel_ly = view.findViewById(R.id.cancel_ly);
		
		if(!isDouble){
			cancel_ly.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(title)){
			dialog_title_tv.setText(title);
		}else{
			dialog_title_tv.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(content)){
			dialog_content_tv.setText(content);
		}else{
			dialog_content_tv.setVisibility(View.GONE);
		}
		
		view.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() also dismisses the dialog, so after tag 0 here, or tag 1 from the
				// cancel button, the dismiss listener below reports tag -1 as well. Listeners see
				// -1 on every close, including a back press or an outside touch.
				dialog.cancel();
				if(onCallBackListener!=null){
					onCallBackListener.onCallBack(0, null);
				}
			}
		});
		view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if(onCallBackListener!=null){
					onCallBackListener.onCallBack(1, null);
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(onCallBackListener!=null){
					onCallBackListener.onCallBack(-1, null);
				}
			}
		});
		setDialogCenterStyle(dialog);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Shows url in a TouchImageView with zoom limited to 0.5x to 2x. Tapping the image sends url
	 * back with tag 0 and closes the dialog.
	 */
	public static void showImageDialog(final BaseActivity act, final String url, final OnCallBackListener onCallBackListener){
		final View view = View.inflate(act, R.layout.dialog_image, null);
		final Dialog dialog = new Dialog(act, R.style.custom_dialog);
		view.setMinimumWidth(10000);
		final TouchImageView item_icon_iv = (TouchImageView) view.findViewById(R.id.item_icon_iv);
		item_icon_iv.setMinZoom(0.5f);
		item_icon_iv.setMaxZoom(2f);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_image_loading_round) //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.bg_image_loading_round)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.bg_image_loading_round)  //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中

				.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.NONE)//设置图片以如何的编码方式显示

				.build();//构建完成
		if(url.indexOf("http://")==-1 && url.indexOf("https://")==-1){
			LoadLocalImageUtil.getInstance().displayFromSDCard(url, item_icon_iv,options);
		}else{
			ImageLoader.getInstance().displayImage(url, item_icon_iv, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					if(view instanceof TouchImageView){
						// Compares element 1 of DeviceUtil.getScreenPx with the bitmap height. A
						// smaller bitmap is shown with MATRIX scaling; otherwise it is
						// centre-cropped, and 100 ms later the activity's handler calls
						// setScrollPosition(0f, 0f) on it.
						if(DeviceUtil.getScreenPx(act)[1]>bitmap.getHeight()){
							item_icon_iv.setScaleType(ImageView.ScaleType.MATRIX);
						}else{
							item_icon_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
							act.mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									item_icon_iv.setScrollPosition(0f, 0f);
								}
							}, 100);
						}
						item_icon_iv.setImageBitmap(bitmap);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}
		item_icon_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onCallBackListener!=null){
					onCallBackListener.onCallBack(0, url);
				}
				dialog.cancel();
			}
		});
		setDialogCenterAlphaStyle(dialog);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Bottom sheet with two image actions: tag 0 for the show-big button and tag 1 for remove,
	 * each sent before the dialog closes. The cancel button closes the dialog without calling the
	 * listener.
	 */
	public static void showImageEditDialog(final BaseActivity act,final OnCallBackListener onCallBackListener){
		final View view = act.getLayoutInflater().inflate(R.layout.dialog_image_edit,null);
		final Dialog dialog = new Dialog(act,R.style.DialogTheme_NoTitle_Center);
		view.setMinimumWidth(10000);
		final Button image_show_big_btn = (Button) view.findViewById(R.id.image_show_big_btn);
		final Button image_remove_btn = (Button) view.findViewById(R.id.image_remove_btn);
		final Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		image_show_big_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onCallBackListener!=null){
					onCallBackListener.onCallBack(0, null);
				}
				dialog.cancel();
			}
		});
		image_remove_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onCallBackListener!=null){
					onCallBackListener.onCallBack(1, null);
				}
				dialog.cancel();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		setDialogBottomStyle(dialog);
        dialog.setContentView(view);
        dialog.show();
	}

	/**
	 * Anchors the window to the bottom edge with the bottom animation style. The attributes are
	 * changed in place and then passed to onWindowAttributesChanged so the window applies them. A
	 * touch outside cancels the dialog.
	 */
	private static void setDialogBottomStyle(Dialog dialog) {
		final Window w = dialog.getWindow();
		final WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		w.setWindowAnimations(R.style.custom_dialog_bottom_animstyle); // 添加动画
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
	}

	private static void setDialogCenterStyle(Dialog dialog) {
		final Window w = dialog.getWindow();
		w.setWindowAnimations(R.style.custom_dialog_scale_animstyle); // 添加动画
        dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Same as the center style but with the alpha animation style; the image viewer uses it.
	 */
	private static void setDialogCenterAlphaStyle(Dialog dialog) {
		final Window w = dialog.getWindow();
		w.setWindowAnimations(R.style.custom_dialog_alpha_animstyle); // 添加动画
        dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Shared callback for these dialogs. Tag 0 is the main action, 1 the second button and -1 a
	 * tip-dialog dismiss. obj is non-null only from the image viewer, where it carries the url.
	 */
	public interface OnCallBackListener{
		
		void onCallBack(int tag,Object obj);
		
	}
	
}
