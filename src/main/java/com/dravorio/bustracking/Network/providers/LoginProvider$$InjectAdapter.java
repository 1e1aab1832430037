/*
 * Dagger 1 binding that builds LoginProvider and fills its @Inject fields. attach resolves one
 * binding per dependency through the Linker, getDependencies reports them to the graph, and get
 * creates an instance and injects it. attach must run before get or injectMembers, because the
 * binding fields stay null until then.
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

public final class LoginProvider$$InjectAdapter extends Binding<LoginProvider> {
  private  Binding<WebApiInterface> webApiInterface;
  private  Binding<LanguageSwitcher> languageSwitcher;
  private  Binding<PrefManager> pref;
  private  Binding<Context> context;
  private  Binding<BaseComponent> supertype;

  public LoginProvider$$InjectAdapter() {
    // The false flag marks the binding as unscoped, so get builds a new LoginProvider, with empty
    // listener lists, on each call.
    super("com.dravorio.bustracking.Network.providers.LoginProvider", "members/com.dravorio.bustracking.Network.providers.LoginProvider", false, LoginProvider.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    webApiInterface = (Binding<WebApiInterface>) linker.requestBinding("com.dravorio.bustracking.Network.WebApiInterface", LoginProvider.class, getClass().getClassLoader());
    languageSwitcher = (Binding<LanguageSwitcher>) linker.requestBinding("com.dravorio.bustracking.Utils.LanguageSwitcher", LoginProvider.class, getClass().getClassLoader());
    pref = (Binding<PrefManager>) linker.requestBinding("com.dravorio.bustracking.Utils.PrefManager", LoginProvider.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", LoginProvider.class, getClass().getClassLoader());
    // Requested by its members key, so only BaseComponent's field injection is reused and no
    // BaseComponent instance is provided.
    supertype = (Binding<BaseComponent>) linker.requestBinding("members/com.dravorio.bustracking.Injection.BaseComponent", LoginProvider.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally get dependencies according to the dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
    // Every dependency is field-injected and none is a constructor argument, so all go into
    // injectMembers and the get set stays empty.
    injectMembers.add(webApiInterface);
    injectMembers.add(languageSwitcher);
    injectMembers.add(pref);
    injectMembers.add(context);
    injectMembers.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<T>}.
   */
  @Override
  public LoginProvider get() {
    // LoginProvider's no-argument constructor runs first, so the listener lists and user exist
    // before any field is injected.
    LoginProvider result = new LoginProvider();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code Provider<T>}.
   */
  @Override
  public void injectMembers(LoginProvider object) {
    // Fields are assigned directly, which requires LoginProvider's @Inject fields to be visible
    // within this package.
    object.webApiInterface = webApiInterface.get();
    object.languageSwitcher = languageSwitcher.get();
    object.pref = pref.get();
    object.context = context.get();
    // BaseComponent's own injected members are filled after this class's four fields.
    supertype.injectMembers(object);
  }

}
