/*
 * Builds SpervisorMapActivity instances for Dagger 1 and fills their injected fields. attach must
 * run first: it asks the Linker for one binding per injected field, plus a members binding for
 * BaseActivity. getDependencies then reports those bindings to the graph. get and injectMembers
 * read values from them, injecting the subclass fields before the BaseActivity fields.
 */
package com.dravorio.bustracking.Activity;

import android.content.Context;

import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.Network.providers.LoginProvider;
import com.dravorio.bustracking.Network.providers.TripProvider;
import com.dravorio.bustracking.Utils.MessagingClient;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.Utils.ProgressHandler;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SpervisorMapActivity$$InjectAdapter extends Binding<SpervisorMapActivity> {
  private Binding<TripProvider> tripProvider;
  private Binding<LoginProvider> loginProvider;
  private Binding<MessagingClient> messagingClient;
  private Binding<Context> context;
  private Binding<PrefManager> pref;
  private Binding<ProgressHandler> progressHandler;
  private Binding<BaseActivity> supertype;

  public SpervisorMapActivity$$InjectAdapter() {
    // The first key provides the activity itself and the "members/" key injects its fields; false
    // marks the binding as non-singleton, so each get() call builds a new instance.
    super("com.dravorio.bustracking.Activity.SpervisorMapActivity", "members/com.dravorio.bustracking.Activity.SpervisorMapActivity", false, SpervisorMapActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key is resolved by the Linker; until attach runs, these fields are null and
    // injectMembers would throw.
    tripProvider = (Binding<TripProvider>) linker.requestBinding("com.dravorio.bustracking.Network.providers.TripProvider", SpervisorMapActivity.class, getClass().getClassLoader());
    loginProvider = (Binding<LoginProvider>) linker.requestBinding("com.dravorio.bustracking.Network.providers.LoginProvider", SpervisorMapActivity.class, getClass().getClassLoader());
    messagingClient = (Binding<MessagingClient>) linker.requestBinding("com.dravorio.bustracking.Utils.MessagingClient", SpervisorMapActivity.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", SpervisorMapActivity.class, getClass().getClassLoader());
    pref = (Binding<PrefManager>) linker.requestBinding("com.dravorio.bustracking.Utils.PrefManager", SpervisorMapActivity.class, getClass().getClassLoader());
    progressHandler = (Binding<ProgressHandler>) linker.requestBinding("com.dravorio.bustracking.Utils.ProgressHandler", SpervisorMapActivity.class, getClass().getClassLoader());
    // Requested by its "members/" key so that only BaseActivity's fields are injected into this
    // object, rather than a separate BaseActivity being provided.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.dravorio.bustracking.Injection.BaseActivity", SpervisorMapActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven bindings are reported as field-injection dependencies and none as constructor
    // dependencies, since get() uses only the no-argument constructor.
    injectMembersBindings.add(tripProvider);
    injectMembersBindings.add(loginProvider);
    injectMembersBindings.add(messagingClient);
    injectMembersBindings.add(context);
    injectMembersBindings.add(pref);
    injectMembersBindings.add(progressHandler);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SpervisorMapActivity get() {
    SpervisorMapActivity result = new SpervisorMapActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SpervisorMapActivity object) {
    // Each field receives whatever its binding's get() returns at injection time.
    object.tripProvider = tripProvider.get();
    object.loginProvider = loginProvider.get();
    object.messagingClient = messagingClient.get();
    object.context = context.get();
    object.pref = pref.get();
    object.progressHandler = progressHandler.get();
    // BaseActivity's own injected fields are filled last, after every field of this subclass.
    supertype.injectMembers(object);
  }

}
