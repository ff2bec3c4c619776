package inc.trilokia.gfxtool.free.onboarding;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.onboarding.NextClickListener;
import app.onboarding.PageChangeListener;
import app.onboarding.SkipClickListener;

import app.settings.AppPreferences;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.MainActivity;

/**
 * WelcomeActivity shows the onboarding slides as long as the first launch is not done
 */
public class WelcomeActivity extends AppCompatActivity {

    /** User Preferences are stored here*/
    public AppPreferences prefs;

    /** this array stores pointer to all the layout files of the 6 slides*/
    public int[] slideLayouts;

    /** view dots at the bottom*/
    public WormDotsIndicator dotsIndicator;

    /** Used to store all the slides*/
    public ViewPager viewPager;

    /** Slidepager adapter used to control */
    public SlidePagerAdapter slideAdapter;

    /** default next button at the bottom right*/
    public Button nextButton;

    /** default skip button at the bottom left*/
    public Button skipButton;

    /** used to check if a slide has been changed or not*/
    public ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    //ACCESSORS
    /** call from inside listeners to get the current position*/
    public static int getPositionOffset(WelcomeActivity activity, int offset){
        // Adds the offset to the current index without bounds checks. On index 5 with offset 1 it
        // returns 6, which is past the last slide, so callers must compare the result with the
        // slide count.
        return activity.viewPager.getCurrentItem() + offset;
    }
    /** call from the listeners that open the main activity*/
    public static void skipToMain(WelcomeActivity activity) {
        activity.openMainActivity();
    }
    /** call from inside skip listener*/
    public static Button getSkipButton(WelcomeActivity activity) {
        return activity.skipButton;
    }
    /** call from inside next listener*/
    public static Button getNextButton(WelcomeActivity activity) {
        return activity.nextButton;
    }
    /** call from inside listeners*/
    public static ViewPager getViewPager(WelcomeActivity activity) {
        return activity.viewPager;
    }
    /** call from the pager adapter*/
    public static int[] getSlideLayouts(WelcomeActivity activity) {
        return activity.slideLayouts;
    }

    /**
     * Marks the first launch as done and starts the main activity
     */
    public final void openMainActivity() {

        // onCreate reads this key with a default of true, so a fresh install shows the slides.
        // commit writes synchronously, so the flag is saved before MainActivity starts.
        prefs.editor.putBoolean("IsFirstTimeLaunch", false);
        prefs.editor.commit();

        Intent mainactivity = new Intent(this, MainActivity.class);
        startActivity(mainactivity);

        finish();

    }

    /**
     * @see Activity#onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(this);
        // A returning user skips the slides and goes straight to the main screen.
        if (!prefs.prefs.getBoolean("IsFirstTimeLaunch", true)) {

            openMainActivity();
            finish();
        }
        dotsIndicator = (WormDotsIndicator) findViewById(R.id.worm_dots_indicator);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            this.getWindow().getDecorView().setSystemUiVisibility(0x80000000 | 0x00000010 | 0x00002000);
            this.getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorWhite));
        }
        // Called after the window flags and colors are set.
        setContentView(R.layout.activity_welcome);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        LinearLayout layoutdots = (LinearLayout) findViewById(R.id.layoutDots);
        skipButton = (Button) findViewById(R.id.btn_skip);
        nextButton = (Button) findViewById(R.id.btn_next);

        // Array order is slide order and also sets getCount: six slides, indices 0 to 5.
        slideLayouts = new int[]{R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3,
                R.layout.welcome_slide4,
                R.layout.welcome_slide5,
                R.layout.welcome_slide6
        };

        slideAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(slideAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        skipButton.setOnClickListener(new SkipClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));

        dotsIndicator = (WormDotsIndicator) findViewById(R.id.worm_dots_indicator);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        SlidePagerAdapter adapter = new SlidePagerAdapter();


        viewPager.setAdapter(adapter);

        // Attaches the dots to this pager so they follow the current slide.
        dotsIndicator.setViewPager(viewPager);

    }//end onCreate

    //SLIDEPAGERADAPTER
    public class SlidePagerAdapter extends PagerAdapter {

        public LayoutInflater inflater;

        @Override
        public int getCount() {
            // Must be assigned before an adapter is attached, because the count comes from the
            // array length.
            return getSlideLayouts(WelcomeActivity.this).length;
        }//end getCount

        /**
         * init adapter to populate slides
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int pos) {
            // Inflates with attachToRoot false and then adds the view itself. The returned view is
            // the key object that isViewFromObject compares.
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(getSlideLayouts(WelcomeActivity.this)[pos], container, false);
            container.addView(view);

            return view;
        }//end upInstantiateItem

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }//end isViewFromObject

        /**
         * remove a slide from the pager
         */
        @Override
        public void destroyItem(ViewGroup container, int pos, Object object) {
            View view = (View) object;
            // Removes the same view that instantiateItem added when the pager drops a page.
            container.removeView(view);
        }//end destroyItem

    }//end slidePagerAdapter
}
