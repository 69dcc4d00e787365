// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: the decoder plans, written from the app's calls.
package com.kk.taurus.playerbase.config;

import com.kk.taurus.playerbase.entity.DecoderPlan;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayerConfig {

    private static final Map<Integer, DecoderPlan> plans = new LinkedHashMap<>();
    private static int defaultPlanId;

    public static void addDecoderPlan(DecoderPlan plan) {
        plans.put(plan.getIdNumber(), plan);
    }

    public static DecoderPlan getPlan(int planId) {
        return plans.get(planId);
    }

    public static void setDefaultPlanId(int planId) {
        defaultPlanId = planId;
    }

    public static int getDefaultPlanId() {
        return defaultPlanId;
    }

    /** The stand-in has no network event producer to switch on. */
    public static void setUseDefaultNetworkEventProducer(boolean use) {
    }
}
