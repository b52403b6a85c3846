/*
 * Routes analytics events and default event parameters to the resolver's analytics service, or to
 * a dummy service while debug analytics is on. Callers fetch the single shared EventLogger, chain
 * a name and up to 25 parameters, then call log, which hands them to the service and clears the
 * logger for the next event. Parameter entries for both default parameters and events come from
 * one pool owned by the wrapper. initialize needs Gdx.app to be set, since it reads and writes a
 * preference file.
 */
package com.soldatix.magnetter.external;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.common.AppConstants;
import com.soldatix.magnetter.external.analytics.AnalyticsService;
import com.soldatix.magnetter.external.analytics.AnalyticsService.ParamEntry;
import com.soldatix.magnetter.external.analytics.DummyAnalyticsService;

public class AnalyticsWrapper {

	private static final String PREF_FILE_NAME = "analytics.xml";
	private static final String PREF_KEY_INITIAL_BUILD_VERSION = "initial_build_version";

	private final ActionResolver actionResolver;
	private final ParamEntryPool paramPool = new ParamEntryPool();
	private final EventLogger eventLogger;

	private AnalyticsService debugAnalyticsService = null;

	public AnalyticsWrapper(ActionResolver actionResolver) {
		this.actionResolver = actionResolver;

		eventLogger = new EventLogger(this, paramPool);
	}

	/**
	 * Records the build the user first ran and registers both the current and the initial build as
	 * default event parameters.
	 */
	public void initialize() {
		// Add debug user properties like build version, etc
		{
			final String CURRENT_BUILD = AppConstants.BUILD_VERSION.toString();
			Preferences pref = Gdx.app.getPreferences(PREF_FILE_NAME);
			// The current build is the fallback, so the first run stores it and later runs keep
			// that first value: installed on build 5 and updated to 6, current is 6 and initial
			// stays 5.
			String initialBuildVersion = pref.getString(PREF_KEY_INITIAL_BUILD_VERSION, CURRENT_BUILD);
			/* Store initial app build app version to user preferences. */
			pref.putString(PREF_KEY_INITIAL_BUILD_VERSION, initialBuildVersion);
			pref.flush();

			setDefaultEventParam("build_version_current", CURRENT_BUILD);
			setDefaultEventParam("build_version_initial", initialBuildVersion);
		}
	}

	/**
	 * Creates the dummy service only when turning on with none present and drops it when turning
	 * off, so repeated calls with the same flag change nothing.
	 */
	public void setUseDebugAnalytics(boolean useDebug) {
		if (useDebug && debugAnalyticsService == null) {
			debugAnalyticsService = new DummyAnalyticsService();
		} else if (!useDebug && debugAnalyticsService != null) {
			debugAnalyticsService = null;
		}
	}

	/**
	 * Hands out the same shared instance every time, so a caller must finish one event with log
	 * before starting another; otherwise name and param calls overwrite or add to the pending
	 * event.
	 */
	public EventLogger obtainEventLogger() {
		if (eventLogger.inUsage) throw new IllegalStateException("EventLogger already in usage");
		return eventLogger;
	}

	/**
	 * This overload goes through obtainAnalyticsService, so with debug on the parameter lands in
	 * the dummy service; the long, double and boolean overloads go to the resolver's service
	 * regardless of debug mode.
	 */
	public void setDefaultEventParam(String name, String value) {
		AnalyticsService.ParamEntry paramEntry = paramPool.obtain();
		paramEntry.set(name, value);
		obtainAnalyticsService().addDefaultParameter(paramEntry);
	}

	public void setDefaultEventParam(String name, long value) {
		AnalyticsService.ParamEntry paramEntry = paramPool.obtain();
		paramEntry.set(name, value);
		getAnalytics().addDefaultParameter(paramEntry);
	}
	public void setDefaultEventParam(String name, double value) {
		AnalyticsService.ParamEntry paramEntry = paramPool.obtain();
		paramEntry.set(name, value);
		getAnalytics().addDefaultParameter(paramEntry);
	}
	public void setDefaultEventParam(String name, boolean value) {
		AnalyticsService.ParamEntry paramEntry = paramPool.obtain();
		paramEntry.set(name, value);
		getAnalytics().addDefaultParameter(paramEntry);
	}

	private AnalyticsService getAnalytics() {
		return actionResolver.getAnalytics();
	}

	/**
	 * Prefers the dummy service whenever debug analytics is on.
	 */
	private AnalyticsService obtainAnalyticsService() {
		if (debugAnalyticsService != null) {
			return debugAnalyticsService;
		}
		return actionResolver.getAnalytics();
	}

	/**
	 * Pool that builds empty entries and, when an entry is freed, clears every field so a reused
	 * entry carries no old name or value.
	 */
	private class ParamEntryPool extends Pool<ParamEntry> {
		@Override
		protected ParamEntry newObject() {
			return new ParamEntry();
		}

		@Override
		protected void reset(ParamEntry paramEntry) {
			// -1 is the cleared value for the entry's type.
			paramEntry.type = -1;
			paramEntry.name = null;
			paramEntry.valueLong = 0;
			paramEntry.valueDouble = 0;
			paramEntry.valueString = null;
			paramEntry.valueBool = false;
		}
	}

	/**
	 * Fluent builder for one event at a time; the name and parameter list persist between calls
	 * until log clears them.
	 */
	public static class EventLogger {
		private final Array<ParamEntry> params = new Array<>();

		private final AnalyticsWrapper analyticsWrapper;
		private final ParamEntryPool paramPool;

		private String eventName;
		private boolean inUsage;

		EventLogger(AnalyticsWrapper analyticsWrapper, ParamEntryPool paramPool) {
			this.analyticsWrapper = analyticsWrapper;
			this.paramPool = paramPool;
		}

		public EventLogger name(String name) {
			this.eventName = name;
			return this;
		}

		public EventLogger param(String name, String value) {
			ParamEntry paramEntry = paramPool.obtain();
			paramEntry.set(name, value);
			params.add(paramEntry);
			return this;
		}

		public EventLogger param(String name, long value) {
			ParamEntry paramEntry = paramPool.obtain();
			paramEntry.set(name, value);
			params.add(paramEntry);
			return this;
		}

		public EventLogger param(String name, double value) {
			ParamEntry paramEntry = paramPool.obtain();
			paramEntry.set(name, value);
			params.add(paramEntry);
			return this;
		}

		public EventLogger param(String name, boolean value) {
			ParamEntry paramEntry = paramPool.obtain();
			paramEntry.set(name, value);
			params.add(paramEntry);
			return this;
		}

		public void log() {
			if (eventName == null) throw new IllegalStateException("Event name is not set.");
			// More than 25 parameters is rejected before anything is sent.
			if (params.size > 25) throw new IllegalStateException("Too many event parameters.");

			analyticsWrapper.obtainAnalyticsService().logEvent(eventName, params);
			reset();
		}

		private void reset() {
			inUsage = false;
			eventName = null;
			params.clear();
		}
	}
}
