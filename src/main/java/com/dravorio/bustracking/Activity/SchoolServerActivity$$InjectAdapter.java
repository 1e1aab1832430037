package com.dravorio.bustracking.Activity;

import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.Utils.PrefManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link dagger.internal.Binding} that creates {@code SchoolServerActivity} instances
 * and injects their fields, including those of the super classes.
 */
public final class SchoolServerActivity$$InjectAdapter extends Binding<SchoolServerActivity> {
  private Binding<PrefManager> prefManager;
  private Binding<BaseActivity> supertype;

  public SchoolServerActivity$$InjectAdapter() {
    // NOT_SINGLETON means each get() creates a new SchoolServerActivity. The members key
    // identifies the binding used by injectMembers.
    super("com.dravorio.bustracking.Activity.SchoolServerActivity", "members/com.dravorio.bustracking.Activity.SchoolServerActivity", NOT_SINGLETON, SchoolServerActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    prefManager = (Binding<PrefManager>) linker.requestBinding("com.dravorio.bustracking.Utils.PrefManager", SchoolServerActivity.class, getClass().getClassLoader());
    // The supertype is requested as not required to have injections and as a library binding, so
    // linking succeeds even if BaseActivity injects nothing.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.dravorio.bustracking.Injection.BaseActivity", SchoolServerActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // prefManager is field-injected and the constructor takes no arguments, so getBindings stays
    // empty.
    injectMembersBindings.add(prefManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of {@code SchoolServerActivity}.
   */
  @Override public SchoolServerActivity get() {
    SchoolServerActivity result = new SchoolServerActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields of a {@code SchoolServerActivity} instance,
   * including the fields of its super classes.
   */
  @Override public void injectMembers(SchoolServerActivity object) {
    // The subclass field is set first, then BaseActivity's fields.
    object.prefManager = prefManager.get();
    supertype.injectMembers(object);
  }

}
