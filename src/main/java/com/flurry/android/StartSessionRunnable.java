package com.flurry.android;

import android.content.Context;

/**
 * Runs one session start for the given agent and context; newSession is passed unchanged to the
 * second call.
 */
final class StartSessionRunnable implements Runnable {
    private FlurryAgent agent;
    private Context context;
    private boolean newSession;

    StartSessionRunnable(FlurryAgent agent, Context context, boolean newSession) {
        this.agent = agent;
        this.context = context;
        this.newSession = newSession;
    }

    @Override
    public final void run() {
        // The agent is initialized only once; the screen is always opened.
        if (!this.agent.initialized) {
            FlurryAgent.initialize(this.agent, this.context);
        }
        FlurryAgent.openScreen(this.agent, this.context, this.newSession);
    }
}
