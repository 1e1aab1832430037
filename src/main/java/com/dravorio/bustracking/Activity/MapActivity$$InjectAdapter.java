/*
 * Dagger binding that fills MapActivity's injected fields. attach must run first: it asks the
 * Linker for one binding per field, keyed by the field type's name, plus the members binding of
 * BaseActivity. getDependencies reports all of them as members-injection dependencies.
 * injectMembers copies each binding's current value into the matching field and then lets
 * BaseActivity fill its own, and get builds a new activity and injects it.
 */
package com.dravorio.bustracking.Activity;

import android.content.Context;

import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.Network.WebApiInterface;
import com.dravorio.bustracking.Network.providers.LoginProvider;
import com.dravorio.bustracking.Network.providers.TripProvider;
import com.dravorio.bustracking.Utils.LanguageSwitcher;
import com.dravorio.bustracking.Utils.MessagingClient;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.Utils.ProgressHandler;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MapActivity$$InjectAdapter extends Binding<MapActivity> {
  private Binding<TripProvider> tripProvider;
  private Binding<LoginProvider> loginProvider;
  private Binding<MessagingClient> messagingClient;
  private Binding<Context> context;
  private Binding<ProgressHandler> progressHandler;
  private Binding<WebApiInterface> webApiInterface;
  private Binding<LanguageSwitcher> languageSwitcher;
  private Binding<PrefManager> prefManager;
  private Binding<PrefManager> pref;
  private Binding<BaseActivity> supertype;

  /**
   * Provide key and members key for MapActivity; false marks the binding as not a singleton, and
   * MapActivity.class is recorded as what requires it.
   */
  public MapActivity$$InjectAdapter() {
    super("com.dravorio.bustracking.Activity.MapActivity", "members/com.dravorio.bustracking.Activity.MapActivity", false, MapActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    tripProvider = (Binding<TripProvider>) linker.requestBinding("com.dravorio.bustracking.Network.providers.TripProvider", MapActivity.class, getClass().getClassLoader());
    loginProvider = (Binding<LoginProvider>) linker.requestBinding("com.dravorio.bustracking.Network.providers.LoginProvider", MapActivity.class, getClass().getClassLoader());
    messagingClient = (Binding<MessagingClient>) linker.requestBinding("com.dravorio.bustracking.Utils.MessagingClient", MapActivity.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", MapActivity.class, getClass().getClassLoader());
    progressHandler = (Binding<ProgressHandler>) linker.requestBinding("com.dravorio.bustracking.Utils.ProgressHandler", MapActivity.class, getClass().getClassLoader());
    webApiInterface = (Binding<WebApiInterface>) linker.requestBinding("com.dravorio.bustracking.Network.WebApiInterface", MapActivity.class, getClass().getClassLoader());
    languageSwitcher = (Binding<LanguageSwitcher>) linker.requestBinding("com.dravorio.bustracking.Utils.LanguageSwitcher", MapActivity.class, getClass().getClassLoader());
    prefManager = (Binding<PrefManager>) linker.requestBinding("com.dravorio.bustracking.Utils.PrefManager", MapActivity.class, getClass().getClassLoader());
    // pref uses the same key as prefManager, so both fields are resolved through the PrefManager
    // binding.
    pref = (Binding<PrefManager>) linker.requestBinding("com.dravorio.bustracking.Utils.PrefManager", MapActivity.class, getClass().getClassLoader());
    // Members-injection key for the superclass, so inherited BaseActivity fields are injected too.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.dravorio.bustracking.Injection.BaseActivity", MapActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(tripProvider);
    injectMembersBindings.add(loginProvider);
    injectMembersBindings.add(messagingClient);
    injectMembersBindings.add(context);
    injectMembersBindings.add(progressHandler);
    injectMembersBindings.add(webApiInterface);
    injectMembersBindings.add(languageSwitcher);
    injectMembersBindings.add(prefManager);
    injectMembersBindings.add(pref);
    injectMembersBindings.add(supertype);
  }

  /**
   * Creates the activity with its no-argument constructor and injects its fields before returning
   * it.
   */
  @Override
  public MapActivity get() {
    MapActivity result = new MapActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Subclass fields are set before the supertype's injection runs.
   */
  @Override
  public void injectMembers(MapActivity object) {
    object.tripProvider = tripProvider.get();
    object.loginProvider = loginProvider.get();
    object.messagingClient = messagingClient.get();
    object.context = context.get();
    object.progressHandler = progressHandler.get();
    object.webApiInterface = webApiInterface.get();
    object.languageSwitcher = languageSwitcher.get();
    object.prefManager = prefManager.get();
    object.pref = pref.get();
    supertype.injectMembers(object);
  }
}
