package com.dravorio.bustracking.Activity;

import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.Network.providers.LoginProvider;
import com.dravorio.bustracking.Utils.PrefManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing an injected constructor and an injectable
 * field
 */
public final class SplashActivity$$InjectAdapter extends Binding<SplashActivity> {
  private Binding<LoginProvider> loginProvider;
  private Binding<PrefManager> prefManager;
  private Binding<BaseActivity> supertype;

  public SplashActivity$$InjectAdapter() {
    // The first key is for provision and the second, prefixed with members/, is for member
    // injection. Both must match the fully qualified class name.
    super("com.dravorio.bustracking.Activity.SplashActivity", "members/com.dravorio.bustracking.Activity.SplashActivity", false, SplashActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    loginProvider = (Binding<LoginProvider>) linker.requestBinding("com.dravorio.bustracking.Network.providers.LoginProvider", SplashActivity.class, getClass().getClassLoader());
    prefManager = (Binding<PrefManager>) linker.requestBinding("com.dravorio.bustracking.Utils.PrefManager", SplashActivity.class, getClass().getClassLoader());
    // The members/ key asks for BaseActivity's own field injection, so its fields are filled as
    // well.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.dravorio.bustracking.Injection.BaseActivity", SplashActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependencies for constructor, fields, and methods
   * according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(loginProvider);
    injectMembersBindings.add(prefManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-constructed instance of {@code SplashActivity}.
   */
  @Override
  public SplashActivity get() {
    SplashActivity result = new SplashActivity();
    // A direct get() builds the activity with its no-arg constructor and then fills its fields.
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying its' dependencies.
   */
  @Override
  public void injectMembers(SplashActivity object) {
    // Own fields are set first, then the superclass's fields through supertype.
    object.loginProvider = loginProvider.get();
    object.prefManager = prefManager.get();
    supertype.injectMembers(object);
  }

}
