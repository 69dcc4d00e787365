// Stand-in for Fragmentation (me.yokeyword, not served here): a Fragment that starts other fragments in
// its own container (start, startForResult), pops, hands a result back to the fragment that started it
// when it is popped, loads root fragments into its child containers, and hears onEnterAnimationEnd once
// its view is created (there are no enter animations here).
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class SupportFragment extends Fragment implements ISupportFragment {

    protected FragmentActivity _mActivity;

    /**
     * Fragmentation keeps the result code and bundle in the fragment's arguments, so they survive
     * the fragment being recreated. This stub holds them in plain fields, so a recreated fragment
     * reports RESULT_CANCELED and a null bundle unless setFragmentResult is called again.
     */
    private int resultCode = RESULT_CANCELED;
    private Bundle resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isAdded() && getView() != null) {
                onEnterAnimationEnd(savedInstanceState);
            }
        });
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentationTransactions.loadRoot(getChildFragmentManager(), containerId, toFragment);
    }

    public void start(ISupportFragment toFragment) {
        FragmentationTransactions.start(this, toFragment, -1);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        FragmentationTransactions.start(this, toFragment, requestCode);
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void pop() {
        FragmentationTransactions.pop(getFragmentManager());
    }

    public void hideSoftInput() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : getView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bundle args = getArguments();
        FragmentManager fm = getFragmentManager();
        if (isRemoving() && fm != null && args != null && args.containsKey(FragmentationTransactions.ARG_REQUEST_CODE)) {
            Fragment target;
            try {
                target = fm.getFragment(args, FragmentationTransactions.ARG_RESULT_TARGET);
            } catch (IllegalStateException e) {
                target = null;
            }
            if (target instanceof ISupportFragment) {
                ((ISupportFragment) target).onFragmentResult(
                        args.getInt(FragmentationTransactions.ARG_REQUEST_CODE), resultCode, resultData);
            }
        }
    }
}
