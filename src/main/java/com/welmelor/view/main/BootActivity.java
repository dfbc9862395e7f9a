/*
 * Shows a fullscreen three-page swipe guide in a ViewPager. Each page is an ImageView inflated
 * from the same layout and filled from arrDrawable through the image loader. The pager adapter
 * serves the prebuilt views in pageview, adding one to the container when it is instantiated and
 * removing it when it is destroyed. Tapping the third page opens MainActivity and closes this
 * screen.
 */
package com.welmelor.view.main;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welmelor.monkey.R;
import com.welmelor.view.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class BootActivity extends BaseActivity {

    private ViewPager viewPager;
    private ArrayList<ImageView> pageview;

    /**
     * Index-matched with pageview: a position selects both the view and its image, so the two must
     * keep the same length.
     */
    private final int[] arrDrawable = new int[]{
            R.mipmap.bb1,
            R.mipmap.bb2,
            R.mipmap.bb3
    };

    @Override
    public void setLayoutID() {
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_boot);
    }

    @Override
    public void setViews() {
        viewPager = (ViewPager) findViewById(R.id.slide_view);
        LayoutInflater inflater = LayoutInflater.from(this);
        final ImageView view1 = (ImageView) inflater.inflate(R.layout.item_boot1, null);
        ImageView view2 = (ImageView) inflater.inflate(R.layout.item_boot1, null);
        ImageView view3 = (ImageView) inflater.inflate(R.layout.item_boot1, null);

        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() takes the guide off the back stack, so going back from MainActivity
                // does not return to it.
                IntentActivity(MainActivity.class);
                finish();
            }
        });

        pageview = new ArrayList<>();
        pageview.add(view1);
        pageview.add(view2);
        pageview.add(view3);

        //数据适配器
        PagerAdapter mPagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return pageview.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Pages are keyed by the view itself, which is what instantiateItem returns.
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pageview.get(position));
            }


            @Override
            public Object instantiateItem(View container, int position) {
                ImageView img = pageview.get(position);
                String imageUrl = "drawable://" + arrDrawable[position];
                ImageLoader.getInstance().displayImage(imageUrl, img);
                ((ViewPager) container).addView(img);
                // The same prebuilt view is reused, so a page that was destroyed is added again
                // when the user swipes back to it.
                return pageview.get(position);
            }

        };

        viewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void setListens() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onIntentData(JSONObject data) {

    }
}
