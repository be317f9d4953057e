package com.welvitro.ready.core;

import com.google.inject.AbstractModule;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.google.inject.multibindings.Multibinder;
import com.welvitro.ready.license.ui.LicenseViewFactory;
import com.welvitro.ready.license.validation.LicenseInstallationValidator;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.bus.error.IPublicationErrorHandler;

public class ReadyApiCoreModule extends AbstractModule {
	/** Delivers posted messages to the @Handler methods of registered objects. */
	public static class EventBus extends MBassador<Object> {
		EventBus() {
			super(new IPublicationErrorHandler.ConsoleLogger());
		}

		public void register(Object listener) {
			subscribe(listener);
		}

		public void postAsync(Object message) {
			publishAsync(message);
		}
	}

	private static final EventBus EVENT_BUS = new EventBus();

	public static EventBus getEventBus() {
		return EVENT_BUS;
	}

	@Override
	protected void configure() {
		// The host may add validators; the set is bound even when it stays empty.
		Multibinder.newSetBinder(binder(), LicenseInstallationValidator.class);
		install(new FactoryModuleBuilder().build(LicenseViewFactory.class));
	}
}
