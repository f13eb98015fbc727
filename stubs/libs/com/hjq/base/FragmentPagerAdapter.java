// Stand-in for the template's fragment pager adapter: a ViewPager adapter over a list of added fragments, where only
// the shown page is resumed.
package com.hjq.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class FragmentPagerAdapter<F extends Fragment> extends androidx.fragment.app.FragmentPagerAdapter {

    private final List<F> fragments = new ArrayList<>();

    public FragmentPagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(F fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public F getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /** Position of the first fragment of this class, or -1 */
    public int indexOf(Class<? extends F> clazz) {
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i).getClass() == clazz) {
                return i;
            }
        }
        return -1;
    }
}
