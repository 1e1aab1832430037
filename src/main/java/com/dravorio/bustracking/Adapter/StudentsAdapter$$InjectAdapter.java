package com.dravorio.bustracking.Adapter;

import com.dravorio.bustracking.Network.providers.LoginProvider;
import com.dravorio.bustracking.Utils.PrefManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<StudentsAdapter>}
 * which is used internally in order to support direct
 * instance injection<br/>
 * (injecting directly into a supplied {@code StudentsAdapter}).
 */
public final class StudentsAdapter$$InjectAdapter extends Binding<StudentsAdapter> {
  private Binding<PrefManager> pref;
  private Binding<LoginProvider> loginProvider;

  /**
   * Constructs a new {@code StudentsAdapter$$InjectAdapter}.
   */
  public StudentsAdapter$$InjectAdapter() {
    // Keyed as a members binding for StudentsAdapter and not a singleton; StudentsAdapter calls
    // this itself from its constructor through the graph.
    super(null, "members/com.dravorio.bustracking.Adapter.StudentsAdapter", NOT_SINGLETON, StudentsAdapter.class);
  }

  /**
   * Used internally to link bindings/provides together.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Both dependencies are requested by fully qualified class name and must match the keys the
    // graph provides.
    pref = (Binding<PrefManager>) linker.requestBinding("com.dravorio.bustracking.Utils.PrefManager", StudentsAdapter.class, getClass().getClassLoader());
    loginProvider = (Binding<LoginProvider>) linker.requestBinding("com.dravorio.bustracking.Network.providers.LoginProvider", StudentsAdapter.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Added as members bindings because they are set on fields after construction.
    injectMembersBindings.add(pref);
    injectMembersBindings.add(loginProvider);
  }

  /**
   * Used internally to inject dependencies.
   */
  @Override
  public void injectMembers(StudentsAdapter object) {
    // Assigns the package-private fields directly, so renaming or hiding them breaks injection.
    object.pref = pref.get();
    object.loginProvider = loginProvider.get();
  }

}
