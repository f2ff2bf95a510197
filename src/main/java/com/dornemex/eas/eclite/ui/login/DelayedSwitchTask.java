/*
 * Runs later for an XT login fragment and asks its host activity, cast to LoginActivity, to show
 * the phone login fragment by its simple class name.
 */
package com.dornemex.eas.eclite.ui.login;

/**
 * "Switch login" goes to the phone login.
 */
class DelayedSwitchTask implements Runnable {

    private final XTLoginFragment owner;

    DelayedSwitchTask(XTLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((LoginActivity) owner.getActivity()).showFragment(PhoneLoginFragment.class.getSimpleName());
    }
}
