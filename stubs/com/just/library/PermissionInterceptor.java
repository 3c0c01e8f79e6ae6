package com.just.library;

/**
 * Stand-in for the web-view library's permission hook, which no registry serves: AgentWeb asks it
 * before an action that needs permissions, and a true answer stops that action.
 */
public interface PermissionInterceptor {

    boolean intercept(String url, String[] permissions, String action);
}
