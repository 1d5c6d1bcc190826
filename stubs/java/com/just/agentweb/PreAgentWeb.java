// Stand-in for AgentWeb (com.just.agentweb), which no registry serves here.
package com.just.agentweb;

/**
 * A created AgentWeb whose WebView is in place but has loaded nothing yet.
 */
public class PreAgentWeb {
    private final AgentWeb mAgentWeb;
    private boolean mReady;

    PreAgentWeb(AgentWeb agentWeb) {
        mAgentWeb = agentWeb;
    }

    /** Applies the default WebView settings (once). */
    public PreAgentWeb ready() {
        if (!mReady) {
            mAgentWeb.applyDefaultSettings();
            mReady = true;
        }
        return this;
    }

    /** Loads the url, after {@link #ready()} if that was not called. */
    public AgentWeb go(String url) {
        ready();
        mAgentWeb.getUrlLoader().loadUrl(url);
        return mAgentWeb;
    }
}
