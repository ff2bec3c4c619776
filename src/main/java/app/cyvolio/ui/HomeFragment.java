/*
 * Builds the home screen: a tab strip over a ViewPager, a label naming the target app, and an icon
 * chosen from the stored GPU name. onCreateView fills a TabPagerAdapter with page fragments and
 * titles, choosing the set by the integer stored under CURRENT_EXT. It attaches the adapter to the
 * pager and links the TabLayout to it. It then reads AppPreferences for the target package and the
 * GPU name. Tab taps reach the pager through TabSwitchListener, which gets the pager from
 * getViewPager. Page swipes update the selected tab through a TabLayoutOnPageChangeListener.
 */
package app.cyvolio.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.settings.AppPreferences;
import app.settings.shortcuts.AccessibilityFragment;
import app.settings.shortcuts.BatteryFragment;
import app.settings.shortcuts.ConnectedDevicesFragment;
import app.settings.shortcuts.DeveloperFragment;
import app.settings.shortcuts.DisplayFragment;
import app.settings.shortcuts.MobileFragment;
import app.settings.shortcuts.NightFragment;
import app.settings.shortcuts.SoundFragment;
import app.settings.shortcuts.StorageFragment;
import app.settings.shortcuts.WifiFragment;
import app.tuner.advance.ColorRenderingFragment;
import app.tuner.advance.GpuOptimizationFragment;
import app.tuner.advance.GraphicRenderingFragment;
import app.tuner.advance.HardwareRenderingFragment;
import app.tuner.advance.PotatoGraphicsFragment;
import app.tuner.advance.ZeroLagFragment;
import app.tuner.auto.AutoSettingsFragment;
import app.evralor.basic.BasicFpsFragment;
import app.evralor.basic.BasicGraphicsFragment;
import app.evralor.basic.BasicMsaaFragment;
import app.evralor.basic.BasicResolutionFragment;
import app.evralor.basic.BasicShadowFragment;
import app.selvilio.SelviLioFragment;
import app.selvilio.RamSdFixFragment;
import app.selvilio.SystemTunerFragment;
import app.evralor.options.AnisotropyFragment;
import app.evralor.options.ExtraEffectsFragment;
import app.evralor.options.GraphicsStyleFragment;
import app.evralor.options.MsaaLevelFragment;
import app.evralor.options.ShadowDistanceFragment;
import app.evralor.options.ShadowQualityFragment;
import ping.ui.PingBoosterFragment;
import ping.ui.PingSpeedFragment;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.other.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    /**
     * Assigned in onCreateView, so it is null until the view has been built.
     */
    public AppPreferences settings;
    /**
     * Assigned in onCreateView; getViewPager hands it to TabSwitchListener.
     */
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Shows the target app's label, or the no_app_selected text when no target package is stored.
     */
    public TextView appNameView;
    /**
     * Shows a vendor icon picked from the stored GPUNAME string.
     */
    public ImageView gpuView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        settings = new AppPreferences(getActivity());
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // getChildFragmentManager ties the page fragments to this fragment rather than to the
        // activity.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        // the tabs shown depend on the selected extension
        final int CURRENT_IDS = settings.prefs.getInt("CURRENT_EXT", 0);
        // Zero, which is also the default when the key is missing, gives the single Auto Gaming
        // Mode page in the else branch. A nonzero value outside 1 to 4 matches no case and leaves
        // the adapter with no pages.
        if (CURRENT_IDS != 0) {
            switch (CURRENT_IDS) {
                // Each fragment is added together with its title, so index i of both lists
                // describes the same page. Adding one without the other would shift every later
                // title. This case gives three pages.
                case 1:
                    adapter.fragments.add(new SelviLioFragment());
                    adapter.titles.add(getString(R.string.game_turbo_cpu));
                    adapter.fragments.add(new RamSdFixFragment());
                    adapter.titles.add(getString(R.string.game_turbo_ram));
                    adapter.fragments.add(new SystemTunerFragment());
                    adapter.titles.add(getString(R.string.game_turbo_tuner));
                    break;
                // Six pages, from resolution through MSAA, all titled from string resources.
                case 2:
                    adapter.fragments.add(new BasicResolutionFragment());
                    adapter.titles.add(getString(R.string.game_tuner_resolution));
                    adapter.fragments.add(new BasicGraphicsFragment());
                    adapter.titles.add(getString(R.string.game_tuner_graphics));
                    adapter.fragments.add(new BasicFpsFragment());
                    adapter.titles.add(getString(R.string.game_tuner_fps));
                    adapter.fragments.add(new GraphicsStyleFragment());
                    adapter.titles.add(getString(R.string.game_tuner_style));
                    adapter.fragments.add(new BasicShadowFragment());
                    adapter.titles.add(getString(R.string.game_tuner_shadow));
                    adapter.fragments.add(new BasicMsaaFragment());
                    adapter.titles.add(getString(R.string.game_tuner_msaa));
                    break;
                // Ten pages whose titles are literal English strings rather than string resources.
                case 3:
                    adapter.fragments.add(new WifiFragment());
                    adapter.titles.add("Wifi");
                    adapter.fragments.add(new MobileFragment());
                    adapter.titles.add("Mobile");
                    adapter.fragments.add(new DisplayFragment());
                    adapter.titles.add("Display");
                    adapter.fragments.add(new NightFragment());
                    adapter.titles.add("Night Light");
                    adapter.fragments.add(new DeveloperFragment());
                    adapter.titles.add("Developer");
                    adapter.fragments.add(new BatteryFragment());
                    adapter.titles.add("Battery");
                    adapter.fragments.add(new SoundFragment());
                    adapter.titles.add("Sound");
                    adapter.fragments.add(new ConnectedDevicesFragment());
                    adapter.titles.add("Connected devices");
                    adapter.fragments.add(new StorageFragment());
                    adapter.titles.add("Storage");
                    adapter.fragments.add(new AccessibilityFragment());
                    adapter.titles.add("Accessibility");
                    break;
                // Thirteen pages: two ping pages with literal titles, then eleven titled from
                // string resources.
                case 4:
                    adapter.fragments.add(new PingBoosterFragment());
                    adapter.titles.add("Ping Booster");
                    adapter.fragments.add(new PingSpeedFragment());
                    adapter.titles.add("Ping Speed Test");
                    adapter.fragments.add(new ZeroLagFragment());
                    adapter.titles.add(getString(R.string.game_tuner_zero));
                    adapter.fragments.add(new PotatoGraphicsFragment());
                    adapter.titles.add(getString(R.string.game_tuner_potato));
                    adapter.fragments.add(new ColorRenderingFragment());
                    adapter.titles.add(getString(R.string.game_tuner_colorrensering));
                    adapter.fragments.add(new GraphicRenderingFragment());
                    adapter.titles.add(getString(R.string.game_tuner_graprendering));
                    adapter.fragments.add(new HardwareRenderingFragment());
                    adapter.titles.add(getString(R.string.game_tuner_hwrendering));
                    adapter.fragments.add(new GpuOptimizationFragment());
                    adapter.titles.add(getString(R.string.game_tuner_gpuoptimization));
                    adapter.fragments.add(new ShadowQualityFragment());
                    adapter.titles.add(getString(R.string.game_tuner_quality));
                    adapter.fragments.add(new ShadowDistanceFragment());
                    adapter.titles.add(getString(R.string.game_tuner_distance));
                    adapter.fragments.add(new MsaaLevelFragment());
                    adapter.titles.add(getString(R.string.game_tuner_msaalevel));
                    adapter.fragments.add(new AnisotropyFragment());
                    adapter.titles.add(getString(R.string.game_tuner_anistropylevel));
                    adapter.fragments.add(new ExtraEffectsFragment());
                    adapter.titles.add(getString(R.string.game_tuner_effects));
                    break;
            }
        } else {
            adapter.fragments.add(new AutoSettingsFragment());
            adapter.titles.add("Auto Gaming Mode");
        }
        // All pages are added before the adapter is set, and neither list is changed afterwards,
        // so no change notification is needed.
        viewPager.setAdapter(adapter);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page, in page order, taking each tab's
        // text from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);


        appNameView = (TextView) view.findViewById(R.id.tv_current_app);
        ImageButton appHelp = (ImageButton) view.findViewById(R.id.app_help);
        appHelp.setOnClickListener(new AppHelpClickListener(this));
        // An empty stored package means no target app has been chosen.
        if(settings.getTargetPkg().isEmpty())
            appNameView.setText(getString(R.string.no_app_selected));
        else {
            String targetApp = settings.getTargetPkg();
            // Stays empty if the lookup below fails, for example when the stored package is no
            // longer installed, so the label then shows blank text.
            String appName = "";
            try {
                PackageManager packageManager = MyApplication.appContext.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(targetApp, PackageManager.GET_META_DATA);
                // The label may be any CharSequence, so it is converted to plain text.
                appName = packageManager.getApplicationLabel(applicationInfo).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package only prints the trace; appName keeps its empty value.
                e.printStackTrace();
            }

            appNameView.setText(appName);
        }

        gpuView = (ImageView) view.findViewById(R.id.gpu);
        // The default is empty, which matches none of the checks below and gives the unknown icon.
        String gpu = settings.prefs.getString("GPUNAME", "");
        // The checks run in order on a lower-cased copy, and the first match wins. For example,
        // "Mali-G76" lowers to "mali-g76", fails the adreno and nvidia checks, and gets the mali
        // icon. "PowerVR Rogue" matches "power".
        if(gpu.toLowerCase().contains("adreno")) gpuView.setImageDrawable(getResources().getDrawable(R.drawable.adreno));
        else if(gpu.toLowerCase().contains("nvidia")) gpuView.setImageDrawable(getResources().getDrawable(R.drawable.tegra));
        else if(gpu.toLowerCase().contains("mali")) gpuView.setImageDrawable(getResources().getDrawable(R.drawable.mali));
        else if(gpu.toLowerCase().contains("power")) gpuView.setImageDrawable(getResources().getDrawable(R.drawable.powervr));
        else gpuView.setImageDrawable(getResources().getDrawable(R.drawable.unknown));

        // Keeps up to five pages on each side of the current page attached, so moving among nearby
        // tabs does not destroy and recreate their views.
        viewPager.setOffscreenPageLimit(5);
        // Swipes on the pager move the tab selection to match.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabSwitchListener(this));
        return view;
    }

    /**
     * Returns null if called before onCreateView has assigned the pager.
     */
    public static ViewPager getViewPager(HomeFragment fragment) {
        return fragment.viewPager;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    /**
     * Inner class, so each instance holds a reference to its HomeFragment. Pages come from the two
     * public lists, which must stay the same length and in the same order.
     */
    public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(androidx.fragment.app.FragmentManager fragment) {
            super(fragment);
        }

        @Override
        public int getCount() {
            // The page count comes from fragments alone. If titles is shorter, getPageTitle throws
            // IndexOutOfBoundsException for the missing positions.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than building a new one. FragmentPagerAdapter
            // asks for an item only when it has no fragment for that position yet.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
