package com.flurry.android;

import android.content.Context;

/**
 * Runs one session start for the given agent and context; the flag is passed unchanged to the
 * second call.
 */
final class StartSessionRunnable implements Runnable {
    private FlurryAgent agent;
    private Context context;
    private boolean flag;

    StartSessionRunnable(FlurryAgent agent, Context context, boolean flag) {
        this.agent = agent;
        this.context = context;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // The first call is skipped when agent.u_2 is set; the second call always runs.
        if (!this.agent.u_2) {
            FlurryAgent.access$100(this.agent, this.context);
        }
        FlurryAgent.access$400(this.agent, this.context, this.flag);
    }
}
