package com.ixtetec.xp.common.event;

/**
 * One analytics event as the trackers send it. value may be null.
 */
public final class AnalyticsEvent {

	private final String category;
	private final String action;
	private final String label;
	private final Long value;

	public AnalyticsEvent(String category, String action, String label, Long value) {
		this.category = category;
		this.action = action;
		this.label = label;
		this.value = value;
	}

	/**
	 * Label of an implanted (native) ad: its alias and placement name, "alias(placement)". A
	 * missing part counts as "".
	 */
	public static String buildLabel(String appAlias, String placementName) {
		return (appAlias == null ? "" : appAlias) + "(" + (placementName == null ? "" : placementName) + ")";
	}

	public String getCategory() {
		return category;
	}

	public String getAction() {
		return action;
	}

	public String getLabel() {
		return label;
	}

	public Long getValue() {
		return value;
	}
}
