/*
 * Base class for a full-screen, swipeable photo viewer that leaves the photo source to subclasses
 * through loadData, getPhotoCount and loadPhoto. onCreate calls loadData first, then attaches an
 * adapter whose pages are PhotoViews built by instantiatePhoto. A lock flag on the HackyViewPager
 * is written in onSaveInstanceState and read back in onCreate, so a locked pager stays locked
 * after the activity is recreated.
 */
package cz.jalmevel.cityguide;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import cz.jalmevel.view.pager.HackyViewPager;

public abstract class AbstractPhotoPagerActivity extends FragmentActivity {

    /**
     * The same Bundle key is used to save the lock flag and to restore it.
     */
    private static final String ISLOCKED_ARG = "isLocked";

    protected ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pager);
        // This must run before setAdapter, because the adapter asks getPhotoCount for its page
        // count as soon as it is attached.
        loadData();
        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter();
        mViewPager = (ViewPager) this.findViewById(R.id.pager);
        mViewPager.setAdapter(pagerAdapter);

        CirclePageIndicator titleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The dot indicator is bound only when there are more than two photos; with one or two it
        // is hidden.
        if (pagerAdapter.getCount() > 2) {
            titleIndicator.setViewPager(mViewPager);
        } else {
            titleIndicator.setVisibility(View.GONE);
        }

        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }
    }

    /**
     * Guards the HackyViewPager cast in onSaveInstanceState: true only when the pager exists and
     * is of that type.
     */
    private boolean isViewPagerActive() {
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The home (up) button closes the viewer.
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    protected abstract void loadData();

    protected abstract void loadPhoto(PhotoView imageView, int index);

    protected abstract int getPhotoCount();

    /**
     * Builds one page: a PhotoView on a black background that scales the photo to fit inside,
     * added to the container at full size before loadPhoto fills it. The returned view also serves
     * as the page's key object.
     */
    protected View instantiatePhoto(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());

        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        photoView.setBackgroundColor(getResources().getColor(R.color.black));

        container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

        loadPhoto(photoView, position);

        return photoView;
    }

    /**
     * The pages' key objects are the views themselves, so isViewFromObject compares by identity
     * and destroyItem can remove the object directly from the container.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getPhotoCount();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            return instantiatePhoto(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The page title is the zero-based index as text, so the first page is "0".
            return String.valueOf(position);
        }
    }
}
