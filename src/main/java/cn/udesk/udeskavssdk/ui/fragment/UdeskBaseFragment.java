/*
 * Base dialog fragment that inflates its layout once and reuses it, then runs subclass setup hooks
 * once the host activity exists. onCreateView caches rootView across view recreations.
 * onActivityCreated stores the activity and calls initView, then initData. Visibility-hint changes
 * route to onVisible, which calls loadData, or to onInvisible.
 */
package cn.udesk.udeskavssdk.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

public abstract class UdeskBaseFragment extends DialogFragment {

    public Activity activity;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity is set only here, so subclasses can rely on it in initView and initData, but it
        // is null before onActivityCreated runs.
        activity = getActivity();
        initView();
        initData();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    public void onInvisible() {
    }

    public void onVisible() {
        loadData();
    }

    //lazy loading
    public abstract void loadData();

    public abstract void initView();

    public abstract void initData();

    public abstract int getLayoutId();
}
