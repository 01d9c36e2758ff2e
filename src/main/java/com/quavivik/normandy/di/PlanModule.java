package com.quavivik.normandy.di;

/**
 * What the app provides to the study plan.
 */
public class PlanModule implements com.quavivik.hsibusiness.plan.PlanProxy.Provider {
}
