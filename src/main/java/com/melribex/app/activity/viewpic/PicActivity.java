/*
 * Shows the images of a FriendCircleVO from the intent extras as swipeable full-screen pages,
 * opening at the page given by the "position" extra. initView must run before initListener and
 * initValue, since both use pager and initValue also needs vo and position. Each page loads its
 * image either from a local path or over the network, and a tap on the image or the pager closes
 * the activity.
 */
package com.melribex.app.activity.viewpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.util.LoadLocalImageUtil;
import com.melribex.app.util.LogUtil;
import com.melribex.app.vo.FriendCircleVO;
import com.melribex.app.widget.view.TouchImageView;

public class PicActivity extends BaseActivity {

    private ViewPager pager;
    private FriendCircleVO vo;
    private int position;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_pic);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        pager = (ViewPager) findViewById(R.id.pager);
        // Both extras are required: a missing Bundle fails here, and a missing vo fails once the
        // adapter asks for its image list.
        vo = (FriendCircleVO) getIntent().getExtras().getSerializable("vo");
        // getInt gives 0 when the key is absent, so the viewer then opens on the first image.
        position = getIntent().getExtras().getInt("position");
    }

    @Override
    public void initListener() {
        pager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initValue() {
        pager.setAdapter(new PicAdapter());
        // Called after setAdapter so the pager already has pages to jump to.
        pager.setCurrentItem(position);
    }


    class PicAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per image; an empty list gives a pager with no pages.
            return vo.getPost_image_list().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is identified by its own root view, which instantiateItem returns and
            // destroyItem later removes.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container,
                                      final int position) {
            View view = getLayoutInflater().inflate(R.layout.pager_pic, null);
            final TouchImageView item_icon_iv = (TouchImageView) view.findViewById(R.id.item_icon_iv);
            // This position is the page index and hides the activity's field of the same name.
            final String url = vo.getPost_image_list().get(position).getImage_url();
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            // A sample size of 4 decodes every fourth pixel in each dimension, so a 4000x3000
            // image becomes 1000x750, a sixteenth of the pixels.
            opts.inSampleSize = 4;
            item_icon_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The same placeholder covers loading, empty and failed states, and
            // ImageScaleType.NONE leaves sizing to the sample size above.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.bg_image_loading_round)
                    .showImageForEmptyUri(R.drawable.bg_image_loading_round)
                    .showImageOnFail(R.drawable.bg_image_loading_round).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .imageScaleType(ImageScaleType.NONE).decodingOptions(opts).build();

            if (url.indexOf("http://") == -1 && url.indexOf("https://") == -1) {
                LoadLocalImageUtil.getInstance().displayFromSDCard(url, item_icon_iv, options);
            } else {
                ImageLoader.getInstance().displayImage(url, item_icon_iv, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, final View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, final View view, Bitmap loadedImage) {
                        LogUtil.d("=====================", "view:" + view);
                        if (view instanceof TouchImageView) {
                            int y = loadedImage.getHeight();
                            int x = loadedImage.getWidth();
                            TouchImageView tiv = (TouchImageView) view;
                            // Images taller than their width by over 300 px count as long: at
                            // 800x1200, 900 > 800, so the view keeps its scale type and scrolls to
                            // the top-left; at 800x1000, 700 is not above 800, so the image is
                            // fitted inside the view.
                            if (y - 300 > x) {
                                tiv.setImageBitmap(loadedImage);
                                tiv.setScrollPosition(0, 0);
                                tiv.setImageBitmap(loadedImage);
                                tiv.setScrollPosition(0, 0);
                            } else {
                                tiv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                tiv.setImageBitmap(loadedImage);
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }


            // The page must be in the container before it is returned, because destroyItem removes
            // this same view.
            container.addView(view);
            return view;
        }
    }


}
