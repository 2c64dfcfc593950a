/*
 * Feeds a ViewPager2 from a caller-supplied list of already built AccurateExerciseFragment
 * instances. createFragment returns the list's instance for a position rather than building a new
 * one. setChecked passes one checked state to every fragment in the list.
 */
package com.xh.mistakenotebook.exercise.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.mistakenotebook.exercise.ui.AccurateExerciseFragment;

import java.util.List;

public class KnowledgePageAdapter extends FragmentStateAdapter {
    /**
     * The caller's list is kept as given, so later changes to it change what the pager sees.
     */
    List<AccurateExerciseFragment> fragmentList;

    public KnowledgePageAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<AccurateExerciseFragment> list) {
        super(fragmentManager, lifecycle);
        fragmentList = list;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        AppMethodBeat.i(1);
        Fragment fragment = fragmentList.get(position);
        AppMethodBeat.o(1);
        return fragment;
    }

    @Override
    public int getItemCount() {
        AppMethodBeat.i(2);
        int size = fragmentList.size();
        AppMethodBeat.o(2);
        return size;
    }

    public void setChecked(boolean check) {
        AppMethodBeat.i(3);
        // With a null or empty list this does nothing, so no fragment is touched.
        if (fragmentList != null && fragmentList.size() > 0) {
            for (AccurateExerciseFragment fragment : fragmentList) {
                fragment.setChecked(check);
            }
        }
        AppMethodBeat.o(3);
    }
}
