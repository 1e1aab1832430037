package com.dravorio.bustracking.Adapter;

import com.dravorio.bustracking.Network.providers.LoginProvider;
import com.dravorio.bustracking.Utils.PrefManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<LogsAdapter>}
 * which is used internally in order to support direct
 * instance injection<br/>
 * (injecting directly into a supplied {@code LogsAdapter}).
 */
public final class LogsAdapter$$InjectAdapter extends Binding<LogsAdapter> {
  private Binding<PrefManager> pref;
  private Binding<LoginProvider> loginProvider;

  /**
   * Constructs a new {@code LogsAdapter$$InjectAdapter}.
   */
  public LogsAdapter$$InjectAdapter() {
    // Keyed as a members binding for LogsAdapter and not a singleton, so it only fills fields of
    // an instance passed in.
    super(null, "members/com.dravorio.bustracking.Adapter.LogsAdapter", NOT_SINGLETON, LogsAdapter.class);
  }

  /**
   * Used internally to link bindings/provides together.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Both bindings are looked up by fully qualified class name and must match the keys the graph
    // provides.
    pref = (Binding<PrefManager>) linker.requestBinding("com.dravorio.bustracking.Utils.PrefManager", LogsAdapter.class, getClass().getClassLoader());
    loginProvider = (Binding<LoginProvider>) linker.requestBinding("com.dravorio.bustracking.Network.providers.LoginProvider", LogsAdapter.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as members bindings because they are set on fields, not passed to a constructor.
    injectMembersBindings.add(pref);
    injectMembersBindings.add(loginProvider);
  }

  /**
   * Used internally to inject dependencies.
   */
  @Override
  public void injectMembers(LogsAdapter object) {
    // Writes straight into the package-private fields, so those fields must stay non-private.
    object.pref = pref.get();
    object.loginProvider = loginProvider.get();
  }

}
