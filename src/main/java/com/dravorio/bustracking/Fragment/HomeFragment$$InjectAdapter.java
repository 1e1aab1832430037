/*
 * Dagger 1 binding that builds HomeFragment instances. It injects their PrefManager field and then
 * BaseFragment's injected members. attach must run first to resolve both bindings through the
 * Linker, and getDependencies reports both as members-injection dependencies.
 */
package com.dravorio.bustracking.Fragment;

import com.dravorio.bustracking.Injection.BaseFragment;
import com.dravorio.bustracking.Utils.PrefManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@link HomeFragment} that injects its members.
 */
public final class HomeFragment$$InjectAdapter extends Binding<HomeFragment> {
  private Binding<PrefManager> pref;
  private Binding<BaseFragment> supertype;

  public HomeFragment$$InjectAdapter() {
    // false marks the binding as not a singleton, so each get() creates a new fragment.
    super("com.dravorio.bustracking.Fragment.HomeFragment", "members/com.dravorio.bustracking.Fragment.HomeFragment", false, com.dravorio.bustracking.Fragment.HomeFragment.class);
  }

  /**
   * Used internally by ObjectGraphs to lookup the memberBindings or constructor bindings.
   */
  @Override public void attach(Linker linker) {
    pref = (Binding<PrefManager>) linker.requestBinding("com.dravorio.bustracking.Utils.PrefManager", com.dravorio.bustracking.Fragment.HomeFragment.class, getClass().getClassLoader());
    // The members/ key binds only BaseFragment's injected fields, not a BaseFragment instance.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.dravorio.bustracking.Injection.BaseFragment", com.dravorio.bustracking.Fragment.HomeFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(pref);
    injectMembersBindings.add(supertype);
  }

  @Override public com.dravorio.bustracking.Fragment.HomeFragment get() {
    com.dravorio.bustracking.Fragment.HomeFragment result = new com.dravorio.bustracking.Fragment.HomeFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(com.dravorio.bustracking.Fragment.HomeFragment object) {
    // Needs HomeFragment.pref to be non-private. The subclass field is set before the supertype
    // fills its own fields.
    object.pref = pref.get();
    supertype.injectMembers(object);
  }

}
