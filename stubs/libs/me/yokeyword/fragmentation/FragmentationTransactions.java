// Stand-in for Fragmentation (me.yokeyword, not served here): the fragment transactions behind
// SupportActivity and SupportFragment, on the AndroidX FragmentManager. Each fragment is tagged with its
// class name; a root fragment and every started fragment are one back-stack entry each.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

final class FragmentationTransactions {

    static final String ARG_REQUEST_CODE = "fragmentation_arg_request_code";
    static final String ARG_RESULT_TARGET = "fragmentation_arg_result_target";

    private FragmentationTransactions() {
    }

    /** Puts the fragment in the container, replacing what the container held there before. */
    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment root) {
        Fragment fragment = (Fragment) root;
        String tag = fragment.getClass().getName();
        fm.beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        executePending(fm);
    }

    /** Adds the fragment over the shown fragments of from's container, which it hides until popped. */
    static void start(Fragment from, ISupportFragment to, int requestCode) {
        FragmentManager fm = from.getFragmentManager();
        if (fm == null) {
            return;
        }
        Fragment fragment = (Fragment) to;
        if (requestCode >= 0) {
            Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
            args.putInt(ARG_REQUEST_CODE, requestCode);
            fm.putFragment(args, ARG_RESULT_TARGET, from);
            fragment.setArguments(args);
        }
        int containerId = from.getId();
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction().add(containerId, fragment, tag);
        for (Fragment shown : fm.getFragments()) {
            if (shown != fragment && shown.getId() == containerId && !shown.isHidden()) {
                ft.hide(shown);
            }
        }
        ft.addToBackStack(tag).commitAllowingStateLoss();
        executePending(fm);
    }

    static void pop(FragmentManager fm) {
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            executePending(fm);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> cls) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.getClass() == cls) {
                return (T) fragment;
            }
        }
        return null;
    }

    /** Runs the transaction now unless the manager is already running transactions (it then runs after). */
    private static void executePending(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException ignored) {
            // Called from inside a transaction or a lifecycle callback: the commit runs when that ends.
        }
    }
}
