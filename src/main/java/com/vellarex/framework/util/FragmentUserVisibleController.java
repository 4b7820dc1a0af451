package com.vellarex.framework.util;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * @tag Fragment对用户可见状态控制器
 * A fragment in a ViewPager counts as visible to the user only while it is resumed and its user
 * visible hint is set; a child of a hidden parent waits until the parent is shown.
 */
public class FragmentUserVisibleController {

    private Fragment fragment;
    private UserVisibleCallback userVisibleCallback;
    private boolean waitingShowToUser;

    public FragmentUserVisibleController(Fragment fragment, UserVisibleCallback userVisibleCallback) {
        this.fragment = fragment;
        this.userVisibleCallback = userVisibleCallback;
    }

    public void activityCreated() {
        // A page marked visible inside a parent that the user cannot see waits for the parent.
        if (fragment.getUserVisibleHint()) {
            Fragment parent = fragment.getParentFragment();
            if (parent != null && !parent.getUserVisibleHint()) {
                userVisibleCallback.setWaitingShowToUser(true);
                userVisibleCallback.callSuperSetUserVisibleHint(false);
            }
        }
    }

    public void resume() {
        if (fragment.getUserVisibleHint()) {
            userVisibleCallback.onVisibleToUserChanged(true, true);
        }
    }

    public void pause() {
        if (fragment.getUserVisibleHint()) {
            userVisibleCallback.onVisibleToUserChanged(false, true);
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        Fragment parent = fragment.getParentFragment();
        if (isVisibleToUser && parent != null && !parent.getUserVisibleHint()) {
            // The parent is hidden: remember the request and stay hidden.
            userVisibleCallback.setWaitingShowToUser(true);
            userVisibleCallback.callSuperSetUserVisibleHint(false);
            return;
        }

        if (fragment.isAdded()) {
            // Children follow the parent: waiting ones are shown with it, visible ones hidden.
            List<Fragment> children = fragment.getChildFragmentManager().getFragments();
            for (Fragment child : children) {
                if (!(child instanceof UserVisibleCallback)) {
                    continue;
                }
                UserVisibleCallback callback = (UserVisibleCallback) child;
                if (isVisibleToUser && callback.isWaitingShowToUser()) {
                    callback.setWaitingShowToUser(false);
                    child.setUserVisibleHint(true);
                } else if (!isVisibleToUser && child.getUserVisibleHint()) {
                    child.setUserVisibleHint(false);
                    callback.setWaitingShowToUser(true);
                }
            }
        }

        if (fragment.isResumed()) {
            userVisibleCallback.onVisibleToUserChanged(isVisibleToUser, false);
        }
    }

    public boolean isWaitingShowToUser() {
        return waitingShowToUser;
    }

    public void setWaitingShowToUser(boolean waitingShowToUser) {
        this.waitingShowToUser = waitingShowToUser;
    }

    public boolean isVisibleToUser() {
        return fragment.isResumed() && fragment.getUserVisibleHint();
    }

    public interface UserVisibleCallback {

        void setWaitingShowToUser(boolean waitingShowToUser);

        boolean isWaitingShowToUser();

        boolean isVisibleToUser();

        void callSuperSetUserVisibleHint(boolean isVisibleToUser);

        void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause);
    }
}
