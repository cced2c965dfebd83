/*
 * Shows four pages of topics in a ViewPager under a LineTabIndicator, with one floating publish
 * button shared by the list pages. onCreate builds the pager adapter once on the child fragment
 * manager, and onCreateView wires the button, the pager and the indicator, choosing the starting
 * page from the stored login id. Selecting page 0 while signed out opens the login screen and
 * moves back to page 1, and page 3 hides the publish button. getOrderListFragment gives out the
 * page-0 list only while that page is showing.
 */
package com.dorvonex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvonex.R;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.LineTabIndicator;
import com.dorvonex.utils.PublishButton;
import com.dorvonex.utils.RedirectUtil;

/**
 * 帖子
 */
public class TopicFragment extends Fragment {

    /**
     * Page titles in pager order; getCount returns this array's length, so a new title adds a page
     * and needs a matching case in getItem.
     */
    private final String[] TABS = {"订阅", "热门", "最新", "分类"};
    private ViewPager viewPager = null;
    private LineTabIndicator lineTabIndicator;
    private IndicatorAdapter adapter = null;
    private PublishButton publishButton;
    private TopicListFragment orderTopicList;
    private CircleFragment cicleFragment;
    private int selected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate on the child fragment manager, so the nested page fragments follow
        // this fragment's lifecycle and a re-created view reuses the same adapter.
        adapter = new IndicatorAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.main_topic, null);
        publishButton = (PublishButton) view.findViewById(R.id.publishBtn);
        // The check on getActivity keeps a click that arrives after detach from opening anything.
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    RedirectUtil.redirectToPublishTopic(getActivity(), null);
                }
            }
        });
        lineTabIndicator = (LineTabIndicator) view.findViewById(R.id.indicator);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);

        // A login id of 0 counts as signed out, and then the pager starts on page 1 instead of
        // page 0; for example id 0 gives position 1, any other id gives 0.
        int accountId =
                SharedPreferencesUtils.getLoginId(getActivity().getApplication());
        // The indicator gets the starting position before it is bound to the pager, and a
        // signed-out user is then moved to page 1 explicitly after binding.
        lineTabIndicator.setCurrentPosition(accountId == 0 ? 1  : 0);
        lineTabIndicator.setViewPager(viewPager);
        if (accountId == 0) {
            lineTabIndicator.setCurrentItem(1);
        }
        lineTabIndicator.setEnableDivider(true);
        lineTabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int page) {
                selected = page;
                if (page == 0) {
                    // The login id is read again on each selection, because the user may have
                    // signed in or out since the view was built; signed out, swiping to page 0
                    // opens login and jumps back to page 1.
                    int accountId =
                            SharedPreferencesUtils.getLoginId(getActivity()
                                    .getApplication());
                    if (accountId == 0 && getActivity() != null) {
                        RedirectUtil.redirectToLogin(getActivity());
                        setCurrentItem(1);
                    }
                }
                // Page 3 holds the CircleFragment, so the publish button is hidden there and shown
                // on the other pages; clearAnimation runs first so a running button animation does
                // not override the new visibility.
                if (page == 3) {
                    publishButton.clearAnimation();
                    publishButton.setVisibility(View.GONE);
                } else {
                    publishButton.clearAnimation();
                    publishButton.setVisibility(View.VISIBLE);
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Goes through the indicator so that the tab highlight and the pager stay on the same page.
     */
    public void setCurrentItem(int index) {
        lineTabIndicator.setCurrentItem(index);
    }

    /**
     * Returns the page-0 list only while page 0 is current, and null on any other page, so callers
     * must check for null; the reference is set only when the adapter creates page 0.
     */
    public TopicListFragment getOrderListFragment() {
        int pos = viewPager.getCurrentItem();
        if (pos == 0) {
            return orderTopicList;
        }
        return null;
    }

    /**
     * As a state pager adapter it may drop off-screen pages and call getItem again later, which
     * replaces orderTopicList with the new page-0 instance.
     */
    private class IndicatorAdapter extends FragmentStatePagerAdapter {

        public IndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Pages 0 to 2 are TopicListFragments sharing the publish button, with circle id 0; only
         * page 0 passes true for the tips flag and is kept in a field. Any position outside 0 to 3
         * returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    orderTopicList =
                            TopicListFragment.newInstance(true, true, publishButton,
                                    TopicListFragment.ORDER_TOPIC_LIST, 0);
                    fragment = orderTopicList;
                    break;
                case 1:
                    fragment =
                            TopicListFragment.newInstance(true, false, publishButton,
                                    TopicListFragment.HOT_TOPIC_LSIT, 0);
                    break;
                case 2:
                    fragment =
                            TopicListFragment.newInstance(true, false, publishButton,
                                    TopicListFragment.SQUARE_TOPIC_LSIT, 0);
                    break;
                case 3:
                    fragment = CircleFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the array for any non-negative position.
            return TABS[position % TABS.length];
        }

        @Override
        public int getCount() {
            return TABS.length;
        }
    }

}
