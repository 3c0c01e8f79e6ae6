/*
 * Full-screen viewer for a single image passed as the "info" string extra. onCreate reads the
 * extra and finishes straight away if it is missing or empty. Otherwise it wraps the value in a
 * one-element list and hands that list to ImageViewPagerAdapter on the HackyViewPager.
 */
package com.tools.dminibrowser.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.views.imagezoom.HackyViewPager;
import com.tools.dminibrowser.ui.views.imagezoom.ImageViewPagerAdapter;

import app.ui.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片Activity
 */
public class ShowImgActivity extends AppCompatActivity {
    HackyViewPager viewPager;
    ImageViewPagerAdapter imageAdapter;
    /**
     * The adapter receives this list, which onCreate fills with just the single value from the
     * intent.
     */
    private List<String> imageUrls = new ArrayList<>();
    String imageInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_showimg);

        //获取页面的传值
        Bundle bundle = getIntent().getExtras();
        // Without the key, imageInfo keeps its empty default, which leads to finish below.
        if (bundle != null && bundle.containsKey("info")) {
            imageInfo = bundle.getString("info");
        }

        if (StringHelper.isEmpty(imageInfo)) {
            // The pager is not looked up on this path, so viewPager and imageAdapter stay null.
            finish();
        } else {
            viewPager = findViewById(R.id.pager);
            imageUrls.add(imageInfo);
            imageAdapter = new ImageViewPagerAdapter(getSupportFragmentManager(), imageUrls);
            viewPager.setAdapter(imageAdapter);
        }
    }
}
