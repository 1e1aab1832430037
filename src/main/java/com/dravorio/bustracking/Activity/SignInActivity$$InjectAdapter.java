package com.dravorio.bustracking.Activity;

import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.Network.providers.LoginProvider;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.Utils.ProgressHandler;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing a type to which members should be injected.
 */
public final class SignInActivity$$InjectAdapter extends Binding<SignInActivity> {
  /**
   * One binding per injected field, all resolved in attach().
   */
  private Binding<PrefManager> prefManager;
  private Binding<LoginProvider> loginProvider;
  private Binding<ProgressHandler> progressHandler;
  private Binding<BaseActivity> supertype;

  public SignInActivity$$InjectAdapter() {
    // The provide key and the members key are both built from the class name; false marks the
    // binding as not a singleton.
    super("com.dravorio.bustracking.Activity.SignInActivity", "members/com.dravorio.bustracking.Activity.SignInActivity", false, SignInActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    prefManager = (Binding<PrefManager>) linker.requestBinding("com.dravorio.bustracking.Utils.PrefManager", SignInActivity.class, getClass().getClassLoader());
    loginProvider = (Binding<LoginProvider>) linker.requestBinding("com.dravorio.bustracking.Network.providers.LoginProvider", SignInActivity.class, getClass().getClassLoader());
    progressHandler = (Binding<ProgressHandler>) linker.requestBinding("com.dravorio.bustracking.Utils.ProgressHandler", SignInActivity.class, getClass().getClassLoader());
    // Requested by its members key so that BaseActivity's own injected fields are filled as well.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.dravorio.bustracking.Injection.BaseActivity", SignInActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies of member-injected types.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four are members bindings; the activity needs nothing at construction, since get() uses
    // the no-argument constructor.
    injectMembersBindings.add(prefManager);
    injectMembersBindings.add(loginProvider);
    injectMembersBindings.add(progressHandler);
    injectMembersBindings.add(supertype);
  }

  /**
   * Used internally to obtain instances for types identified by this binding.
   */
  @Override
  public SignInActivity get() {
    // Activities are normally created by the system; this path builds one directly and injects it.
    SignInActivity result = new SignInActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to inject members on instances of the necessary types.
   */
  @Override
  public void injectMembers(SignInActivity object) {
    // This class's fields are set first, then the supertype binding fills BaseActivity's fields.
    object.prefManager = prefManager.get();
    object.loginProvider = loginProvider.get();
    object.progressHandler = progressHandler.get();
    supertype.injectMembers(object);
  }
}
