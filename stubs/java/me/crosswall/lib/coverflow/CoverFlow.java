/*
 * Stand-in for CoverFlow (me.crosswall.lib.coverflow; not served by Maven Central): gives a
 * ViewPager a page margin and a page transformer that shrinks (scale), pulls together
 * (spaceSize) and turns (rotationY) the pages beside the current one.
 */
package me.crosswall.lib.coverflow;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class CoverFlow {
    public static class Builder {
        private ViewPager viewPager;
        private float pagerMargin, scale = 0.3f, spaceSize, rotationY;

        public Builder with(ViewPager viewPager) { this.viewPager = viewPager; return this; }
        public Builder pagerMargin(float margin) { pagerMargin = margin; return this; }
        public Builder scale(float scale) { this.scale = scale; return this; }
        public Builder spaceSize(float size) { spaceSize = size; return this; }
        public Builder rotationY(float degrees) { rotationY = degrees; return this; }

        public CoverFlow build() {
            final float scale = this.scale, spaceSize = this.spaceSize, rotationY = this.rotationY;
            viewPager.setPageMargin((int) pagerMargin);
            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                public void transformPage(@NonNull View page, float position) {
                    float p = Math.max(-1, Math.min(1, position));
                    float s = 1 - scale * Math.abs(p);
                    page.setScaleX(s);
                    page.setScaleY(s);
                    page.setTranslationX(-spaceSize * p);
                    page.setRotationY(-rotationY * p);
                }
            });
            return new CoverFlow();
        }
    }
}
