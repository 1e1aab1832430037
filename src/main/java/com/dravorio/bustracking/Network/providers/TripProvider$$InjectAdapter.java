/*
 * Dagger binding that creates TripProvider objects and fills their injected fields. attach asks
 * the Linker for one binding per dependency, using the same key strings the fields are typed with,
 * and getDependencies reports all of them as member-injection dependencies. get builds the object
 * with the no-argument constructor and then runs injectMembers. injectMembers assigns the five
 * fields and then passes the object to the BaseComponent members binding. attach has to run before
 * get or injectMembers, because until then every binding field is null.
 */
package com.dravorio.bustracking.Network.providers;

import android.content.Context;

import com.dravorio.bustracking.Injection.BaseComponent;
import com.dravorio.bustracking.Network.WebApiInterface;
import com.dravorio.bustracking.Utils.LanguageSwitcher;
import com.dravorio.bustracking.Utils.PrefManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class TripProvider$$InjectAdapter extends Binding<TripProvider> {
  private Binding<LoginProvider> loginProvider;
  private Binding<WebApiInterface> webApiInterface;
  private Binding<LanguageSwitcher> languageSwitcher;
  private Binding<PrefManager> prefManager;
  private Binding<Context> context;
  private Binding<BaseComponent> supertype;

  public TripProvider$$InjectAdapter() {
    // The first key is the provide key and the second is the members-only key. The false flag
    // marks the binding as not singleton, so each get() returns a new TripProvider.
    super("com.dravorio.bustracking.Network.providers.TripProvider", "members/com.dravorio.bustracking.Network.providers.TripProvider", false, TripProvider.class);
  }

  @Override
  public void attach(Linker linker) {
    loginProvider = (Binding<LoginProvider>) linker.requestBinding("com.dravorio.bustracking.Network.providers.LoginProvider", TripProvider.class, getClass().getClassLoader());
    webApiInterface = (Binding<WebApiInterface>) linker.requestBinding("com.dravorio.bustracking.Network.WebApiInterface", TripProvider.class, getClass().getClassLoader());
    languageSwitcher = (Binding<LanguageSwitcher>) linker.requestBinding("com.dravorio.bustracking.Utils.LanguageSwitcher", TripProvider.class, getClass().getClassLoader());
    prefManager = (Binding<PrefManager>) linker.requestBinding("com.dravorio.bustracking.Utils.PrefManager", TripProvider.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", TripProvider.class, getClass().getClassLoader());
    // The "members/" key asks only for BaseComponent's field injection, not for a way to construct
    // a BaseComponent.
    supertype = (Binding<BaseComponent>) linker.requestBinding("members/com.dravorio.bustracking.Injection.BaseComponent", TripProvider.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(loginProvider);
    injectMembersBindings.add(webApiInterface);
    injectMembersBindings.add(languageSwitcher);
    injectMembersBindings.add(prefManager);
    injectMembersBindings.add(context);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TripProvider get() {
    TripProvider result = new TripProvider();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TripProvider object) {
    object.loginProvider = loginProvider.get();
    object.webApiInterface = webApiInterface.get();
    object.languageSwitcher = languageSwitcher.get();
    object.prefManager = prefManager.get();
    object.context = context.get();
    // The superclass fields are filled after TripProvider's own fields, so this runs on an object
    // whose subclass fields are already set.
    supertype.injectMembers(object);
  }
}
