/*
 * Drives navigation among three bottom-navigation tabs inside one container by hiding and showing
 * fragments rather than replacing them. Each tab keeps its own stack of fragment tags, and the top
 * of that stack is what the tab displays. Switching tabs shows the new tab's top and tells the
 * activity which bottom item to select. The three tab roots are created hidden at construction,
 * and the home tab is shown first. Sub-screens push their tag onto a tab stack; back pops within
 * the current tab, then falls back to home, then reports the press unhandled.
 */
package ir.quanovo.bu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ir.quanovo.bu.HomeProducts.Home_AllProductList;
import ir.quanovo.bu.HomeProducts.Home_Products;
import ir.quanovo.bu.MainFragments.HomeFragment;
import ir.quanovo.bu.MainFragments.MessagesFragment;
import ir.quanovo.bu.MainFragments.SearchFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class FragmentNavigator {
    public static final String TAG_HOME_FRAGMENT = "HomeFragment";
    public static final String TAG_SEARCH_FRAGMENT = "SearchFragment";
    public static final String TAG_MESSAGES_FRAGMENT = "MessagesFragment";
    public static final String TAG_EMPTY_SEARCH_FRAGMENT = "EmptySearchFragment";
    public static final String TAG_EMPTY_MESSAGES_FRAGMENT = "EmptyMessagesFragment";
    public static final String TAG_ALL_PRODUCT_LIST_FRAGMENT = "AllProductListFragment";
    public static final String TAG_MESSAGES_PRODUCT_LIST_FRAGMENT = "MessagesProductListFragment";

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final MainActivity activity;

    /**
     * Tag-to-fragment cache that showFragment uses to hide every known fragment. An entry is null
     * when reflection fails in getOrCreateFragment, and showFragment skips it.
     */
    private final Map<String, Fragment> fragmentInstances = new HashMap<>();
    /**
     * Keys are only the three tab root tags, set up in initializeFragments.
     */
    private final Map<String, Stack<String>> tabBackStacks = new HashMap<>();
    private String currentMainTabTag;

    public FragmentNavigator(FragmentManager fm, int containerId, MainActivity activity) {
        this.fragmentManager = fm;
        this.containerId = containerId;
        this.activity = activity;
        this.currentMainTabTag = TAG_HOME_FRAGMENT;
        initializeFragments();
    }

    /**
     * Reuses a fragment the FragmentManager already holds under the tag, or creates one with its
     * no-arg constructor and adds it hidden. commitNow makes it findable by tag at once. Either
     * way the result, null on reflection failure, is recorded in fragmentInstances.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T getOrCreateFragment(String tag, Class<T> fragmentClass) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                fragment = fragmentClass.newInstance();
                fragmentManager.beginTransaction()
                        .add(containerId, fragment, tag)
                        .hide(fragment)
                        .commitNow();
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }
        }
        fragmentInstances.put(tag, fragment);
        return (T) fragment;
    }

    private void initializeFragments() {
        tabBackStacks.put(TAG_HOME_FRAGMENT, new Stack<>());
        tabBackStacks.put(TAG_SEARCH_FRAGMENT, new Stack<>());
        tabBackStacks.put(TAG_MESSAGES_FRAGMENT, new Stack<>());

        getOrCreateFragment(TAG_HOME_FRAGMENT, HomeFragment.class);
        getOrCreateFragment(TAG_SEARCH_FRAGMENT, SearchFragment.class);
        getOrCreateFragment(TAG_MESSAGES_FRAGMENT, MessagesFragment.class);

        // Home's stack starts with its own root. The other stacks stay empty until their tab is
        // first selected, when switchMainTab pushes the root.
        tabBackStacks.get(TAG_HOME_FRAGMENT).push(TAG_HOME_FRAGMENT);
        currentMainTabTag = TAG_HOME_FRAGMENT;
        showFragment(TAG_HOME_FRAGMENT);
    }

    /**
     * Hides every visible cached fragment plus the two list fragments found by tag, then shows the
     * target, all in one synchronous transaction, so of these fragments only the target ends up
     * visible.
     */
    private void showFragment(String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment frag : fragmentInstances.values()) {
            if (frag != null && !frag.isHidden()) {
                transaction.hide(frag);
            }
        }
        Fragment allProductListFragment = fragmentManager.findFragmentByTag(TAG_ALL_PRODUCT_LIST_FRAGMENT);
        if (allProductListFragment != null && !allProductListFragment.isHidden()) {
            transaction.hide(allProductListFragment);
        }
        Fragment messagesProductListFragment = fragmentManager.findFragmentByTag(TAG_MESSAGES_PRODUCT_LIST_FRAGMENT);
        if (messagesProductListFragment != null && !messagesProductListFragment.isHidden()) {
            transaction.hide(messagesProductListFragment);
        }

        // Tags never cached, such as the empty search and messages tags, are looked up in the
        // FragmentManager. If neither source has the fragment, nothing is shown and the container
        // is left with everything hidden.
        Fragment fragmentToShow = fragmentInstances.get(tag);
        if (fragmentToShow == null) {
            fragmentToShow = fragmentManager.findFragmentByTag(tag);
        }
        if (fragmentToShow != null) {
            transaction.show(fragmentToShow);
        }
        transaction.commitNow();
    }

    private void switchMainTab(String newTabTag) {
        // Reselecting the current tab re-shows that tab's top without changing its stack or the
        // bottom navigation.
        if (currentMainTabTag.equals(newTabTag)) {
            if (tabBackStacks.get(currentMainTabTag) != null && !tabBackStacks.get(currentMainTabTag).isEmpty()) {
                showFragment(tabBackStacks.get(currentMainTabTag).peek());
            }
            return;
        }

        currentMainTabTag = newTabTag;
        // A tab opened for the first time has an empty stack, so its root is pushed. Otherwise the
        // tab resumes at whatever sub-screen was on top.
        if (tabBackStacks.get(currentMainTabTag).isEmpty()) {
            tabBackStacks.get(currentMainTabTag).push(currentMainTabTag);
        }
        showFragment(tabBackStacks.get(currentMainTabTag).peek());
        activity.selectBottomNavItem(newTabTag);
    }

    public void showHomeFragment() { switchMainTab(TAG_HOME_FRAGMENT); }
    public void showSearchFragment() { switchMainTab(TAG_SEARCH_FRAGMENT); }
    public void showMessagesFragment() { switchMainTab(TAG_MESSAGES_FRAGMENT); }

    /**
     * Reuses the existing list fragment with new data, or creates one if absent, then pushes the
     * tag onto the home stack. For example, home stack [Home] becomes [Home, AllProductList], and
     * back returns it to [Home].
     */
    public void showAllProductListFragment(ArrayList<Home_Products> productList, String title) {
        Home_AllProductList fragment = (Home_AllProductList) fragmentManager.findFragmentByTag(TAG_ALL_PRODUCT_LIST_FRAGMENT);

        if (fragment == null) {
            // اگر فرگمنت وجود ندارد، یک نمونه جدید ایجاد کنید
            fragment = Home_AllProductList.newInstance(productList, title);
            // Added without hiding, then brought to front by showFragment below, which hides the
            // tab roots.
            fragmentManager.beginTransaction()
                    .add(containerId, fragment, TAG_ALL_PRODUCT_LIST_FRAGMENT)
                    .commitNow();
            fragmentInstances.put(TAG_ALL_PRODUCT_LIST_FRAGMENT, fragment);
        } else {
            // اگر فرگمنت وجود دارد، داده‌های جدید را به آن ارسال کنید
            fragment.updateData(productList, title);
        }

        // افزودن به پشته برگشت تب صفحه اصلی
        tabBackStacks.get(TAG_HOME_FRAGMENT).push(TAG_ALL_PRODUCT_LIST_FRAGMENT);
        showFragment(TAG_ALL_PRODUCT_LIST_FRAGMENT);
        activity.selectBottomNavItem(TAG_HOME_FRAGMENT); // انتخاب آیتم صحیح در Bottom Navigation
    }

    /**
     * The empty-search tag is not in fragmentInstances, so showFragment finds its fragment only
     * through the FragmentManager.
     */
    public void showEmptySearchFragment() {
        tabBackStacks.get(TAG_SEARCH_FRAGMENT).push(TAG_EMPTY_SEARCH_FRAGMENT);
        showFragment(TAG_EMPTY_SEARCH_FRAGMENT);
        activity.selectBottomNavItem(TAG_SEARCH_FRAGMENT);
    }

    public void showEmptyMessagesFragment() {
        tabBackStacks.get(TAG_MESSAGES_FRAGMENT).push(TAG_EMPTY_MESSAGES_FRAGMENT);
        showFragment(TAG_EMPTY_MESSAGES_FRAGMENT);
        activity.selectBottomNavItem(TAG_MESSAGES_FRAGMENT);
    }

    public String getCurrentMainTabTag() { return currentMainTabTag; }

    /**
     * Example: home stack [Home, AllProductList] pops to [Home] and shows Home, returning true. On
     * the search tab with one entry it switches to home, also returning true. On home with only
     * its root it returns false, leaving back to the caller.
     */
    public boolean onBackPressed() {
        Stack<String> currentTabStack = tabBackStacks.get(currentMainTabTag);
        if (currentTabStack != null && currentTabStack.size() > 1) {
            currentTabStack.pop();
            showFragment(currentTabStack.peek());
            return true;
        }
        if (!currentMainTabTag.equals(TAG_HOME_FRAGMENT)) {
            showHomeFragment();
            return true;
        }
        return false;
    }
}
