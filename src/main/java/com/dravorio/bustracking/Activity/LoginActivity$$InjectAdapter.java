package com.dravorio.bustracking.Activity;

import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.Network.providers.LoginProvider;
import com.dravorio.bustracking.Utils.LanguageSwitcher;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.Utils.ProgressHandler;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link dagger.internal.Binding} that creates {@code LoginActivity} instances
 * and injects their fields, including those of the super classes.
 */
public final class LoginActivity$$InjectAdapter extends Binding<LoginActivity> {
  private Binding<LoginProvider> loginProvider;
  private Binding<ProgressHandler> progressHandler;
  private Binding<LanguageSwitcher> languageSwitcher;
  private Binding<PrefManager> prefManager;
  private Binding<BaseActivity> supertype;

  public LoginActivity$$InjectAdapter() {
    // NOT_SINGLETON means each get() builds a new LoginActivity. The second key names the members
    // binding that injectMembers serves.
    super("com.dravorio.bustracking.Activity.LoginActivity", "members/com.dravorio.bustracking.Activity.LoginActivity", NOT_SINGLETON, LoginActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    loginProvider = (Binding<LoginProvider>) linker.requestBinding("com.dravorio.bustracking.Network.providers.LoginProvider", LoginActivity.class, getClass().getClassLoader());
    progressHandler = (Binding<ProgressHandler>) linker.requestBinding("com.dravorio.bustracking.Utils.ProgressHandler", LoginActivity.class, getClass().getClassLoader());
    languageSwitcher = (Binding<LanguageSwitcher>) linker.requestBinding("com.dravorio.bustracking.Utils.LanguageSwitcher", LoginActivity.class, getClass().getClassLoader());
    prefManager = (Binding<PrefManager>) linker.requestBinding("com.dravorio.bustracking.Utils.PrefManager", LoginActivity.class, getClass().getClassLoader());
    // The supertype is requested as not required to have injections and as a library binding, so
    // linking does not fail if BaseActivity injects nothing itself.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.dravorio.bustracking.Injection.BaseActivity", LoginActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is a field injection and the constructor takes no arguments, so getBindings
    // stays empty.
    injectMembersBindings.add(loginProvider);
    injectMembersBindings.add(progressHandler);
    injectMembersBindings.add(languageSwitcher);
    injectMembersBindings.add(prefManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of {@code LoginActivity}.
   */
  @Override public LoginActivity get() {
    // Uses the no-argument constructor, then fills the fields exactly as injectMembers does.
    LoginActivity result = new LoginActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields of a {@code LoginActivity} instance,
   * including the fields of its super classes.
   */
  @Override public void injectMembers(LoginActivity object) {
    // The subclass fields are set first, then BaseActivity's.
    object.loginProvider = loginProvider.get();
    object.progressHandler = progressHandler.get();
    object.languageSwitcher = languageSwitcher.get();
    object.prefManager = prefManager.get();
    supertype.injectMembers(object);
  }

}
