/*
 * Shows a feedback form with a toolbar and a text field, and reports the entered text as an
 * analytics event when submit is tapped. onCreateView inflates the layout once and keeps it in
 * rootView. Later calls detach that same view from its old parent and bind it again, because
 * onDestroyView unbinds the fields every time the view is torn down. Submitting non-empty text
 * sends it with the current time through MobclickAgent, shows a confirmation snackbar and clears
 * the field. Empty input sends nothing and only shows a snackbar.
 */
package com.selbenix.app.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.selbenix.app.R;
import com.selbenix.app.tool.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class FeedbackFragment extends BaseFragment {

    /**
     * Survives view destruction so the fragment keeps its inflated layout and typed-in state
     * across recreations.
     */
    private View rootView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.feedback_edit)
    AppCompatEditText feedbackEdit;
    Unbinder unbinder;

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the cached view, detaching it from its previous parent first
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // The cached view is bound again, since onDestroyView cleared the bindings.
            // setupToolbar and attachToSwipeBack run only on first inflation.
            unbinder = ButterKnife.bind(this, rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupToolbar(toolbar);
        return attachToSwipeBack(rootView);
    }

    @OnClick(R.id.feedback_submit)
    public void onViewClicked() {
        // After onDestroyView the bound fields are null, so a late click does nothing.
        if (feedbackEdit == null) {
            return;
        }
        String feedbackStr = feedbackEdit.getText().toString();
        if (!TextUtils.isEmpty(feedbackStr)) {
            HashMap<String, String> map = new HashMap<>();
            String time = TimeUtils.currentTime();
            // The stored value is the typed text followed by a time label and
            // TimeUtils.currentTime(), all under the single key feedback_content.
            map.put("feedback_content", feedbackStr + "  时间:" + time);
            if (getContext() != null) {
                MobclickAgent.onEvent(getContext(), "feedback", map);
            }
            // The snackbar is anchored to the activity's content view, so it is skipped when the
            // fragment has no activity or window.
            if (getContext() != null && getActivity() != null && getActivity().getWindow() != null) {
                Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "提交完成", Snackbar.LENGTH_LONG).show();
            }
            feedbackEdit.setText("");
        }else{
            if (getContext() != null && getActivity() != null && getActivity().getWindow() != null) {
                Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "您的输入为空", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if the bindings were already cleared; the exception is only logged so view
        // teardown continues.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
